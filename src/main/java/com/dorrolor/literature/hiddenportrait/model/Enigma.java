/*
 * Holds one portrait enigma: its image address, up to three accepted answers, life dates and
 * texts. It is built either from explicit values or from the first entry of the "enigma" array in
 * a JSON object. checkAnswer compares a guess with each accepted answer, ignoring case.
 * getAuthorInfo formats the first answer with life dates when both are present.
 */
package com.dorrolor.literature.hiddenportrait.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Enigma{

    public String imageURL, resume, context;
    int id;
    String answerOne, answerTwo, answerThree, birth, death, orientation, sentence;

    public Enigma(int id, String imageURL, String orientation, String sentence, String answerOne, String answerTwo, String answerThree, String context, String birth, String death, String resume) {
        this.id = id;
        this.imageURL = imageURL;
        this.orientation = orientation;
        this.sentence = sentence;
        this.answerOne = answerOne;
        this.answerTwo = answerTwo;
        this.answerThree = answerThree;
        this.context = context;
        this.birth = birth;
        this.death = death;
        this.resume = resume;
    }

    /**
     * Only image, orientation and answer_1 are required here and throw when absent. The other
     * strings default to "" and id to 0. sentence is not read, so it stays null.
     */
    public Enigma(JSONObject theJSONObject) throws JSONException {
        JSONObject tmp = theJSONObject.getJSONArray("enigma").getJSONObject(0);
        id = tmp.optInt("id");
        imageURL = tmp.getString("image");
        orientation = tmp.getString("orientation");
        answerOne = tmp.getString("answer_1");
        answerTwo = tmp.optString("answer_2");
        answerThree = tmp.optString("answer_3");
        context = tmp.optString("context");
        birth = tmp.optString("birth");
        death = tmp.optString("death");
        resume = tmp.optString("resume");
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getAnswerOne() {
        return answerOne;
    }

    public String getAnswerTwo() {
        return answerTwo;
    }

    public String getAnswerThree() {
        return answerThree;
    }

    public int getId() {
        return id;
    }

    public boolean checkAnswer(String answer) {
        // Rejecting "" first matters because answerTwo and answerThree default to "" in the JSON
        // constructor, and "" would otherwise match them.
        if (answer == null || answer.equals("")) {
            return false;
        }
        //Utilisateur a proposé au mons une bonne réponse
        if (answer.equalsIgnoreCase(answerOne)) {
            return true;
        } else if (answer.equalsIgnoreCase(answerTwo)) {
            return true;
        } else if (answer.equalsIgnoreCase(answerThree)) {
            return true;
        }
        return false;
    }


    public String getAuthorInfo() {
        // Example: answerOne "Name", birth "1" and death "2" give "Name (1 - 2)". If either date
        // is null or empty, only "Name" is returned.
        if(birth == null || birth.equals("") || death == null || death.equals("")) {
            return answerOne;
        }

        return answerOne + " ("+birth+" - "+death+")";
    }

}
