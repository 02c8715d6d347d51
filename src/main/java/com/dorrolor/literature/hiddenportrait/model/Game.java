/*
 * Tracks one game session: the chosen options, the enigma and challenges loaded from JSON, and
 * enigma attempts against a limit. Callers load data with setChallenges and setEnigma and count
 * attempts with addCount. Results are reported through ServiceClient posts. saveEnigmaResult reads
 * enigma's id, so setEnigma must run before it.
 */
package com.dorrolor.literature.hiddenportrait.model;

import com.dorrolor.literature.data.ServiceClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class Game {
    /**
     * This limit is static and shared by every game.
     */
    static int MAX_ENIGMA_TRIES = 3;
    public boolean gameOver, win;
    public int tries;
    public String literature, enigmaLang, level,nbQuest;
    public boolean firstTimeInfos;

    public Enigma enigma;
    public Challenge[] challenges;

    public Game(String literature, String enigmaLang, String level,String nbQuest) {
        this.gameOver = false;
        this.tries = 0;
        this.literature = literature;
        this.enigmaLang = enigmaLang;
        this.level = level;
        this.nbQuest = nbQuest;
        this.firstTimeInfos = true;
        enigma = null;
    }

    public void setChallenges(JSONObject theJSONObject) throws Exception {
        JSONArray theChallengeArray = theJSONObject.getJSONArray("challenge");
        // The array is sized from the JSON array, so its length equals the number of challenges.
        // If a Challenge constructor throws, the rest of the slots stay null.
        challenges = new Challenge[theChallengeArray.length()];
        for (int i = 0; i < theChallengeArray.length(); i++) {
            challenges[i] = new Challenge(theChallengeArray.getJSONObject(i));
        }
        System.out.println("dans games CHALLENGES:"+challenges);
    }

    public void setEnigma(JSONObject theJSONObject) throws Exception {
        System.out.println(" dans games Enigma --------------------"+theJSONObject);
        enigma = new Enigma(theJSONObject);
    }

    public void addCount() {
        tries++;
    }

    public int getNbOfTriesLeft() {
        // Example: after two addCount calls, 3 - 2 = 1 try is left. Nothing clamps the result, so
        // a fourth call makes it -1.
        return MAX_ENIGMA_TRIES - tries;
    }

    public void saveChallengeResult(Challenge theChallenge, boolean answerResult){

        // The challenge id is sent as a string, together with the chosen literature.
        ServiceClient.postChallengeResult(literature, Integer.toString(theChallenge.getId()), answerResult).executeTask(null);
    }

    public void saveEnigmaResult(boolean answerResult){

        ServiceClient.postEnigmaResult(Integer.toString(enigma.getId()), answerResult).executeTask(null);

    }

}
