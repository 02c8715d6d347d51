/*
 * Opens the given address, reads its content as a stream and decodes it into a Drawable under
 * filename. A bad address or network error throws IOException.
 */
package com.dorrolor.literature.hiddenportrait.web;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Classe permettant de récupérer une image sur internet
 */
public class BitmapStatic {
    public static Drawable DownloadDrawable(String url, String filename) throws IOException {
        URL website = new URL(url);
        return Drawable.createFromStream((InputStream)website.getContent(), filename);
    }
}
