/*
 * Stand-in for the Firebase job dispatcher's job parameters (the dispatcher is not served).
 */
package com.firebase.jobdispatcher;

public class JobParameters {
}
