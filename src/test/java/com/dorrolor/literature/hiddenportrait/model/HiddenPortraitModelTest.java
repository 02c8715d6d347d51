/*
 * Unit tests of the hidden-portrait model with no Android runtime. They cover Enigma's answer
 * check and author line, Game's try countdown, and the index of Challenge's right answer.
 */
package com.dorrolor.literature.hiddenportrait.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class HiddenPortraitModelTest {

    @Test
    public void enigmaTakesAnyAnswerInAnyCaseAndNamesTheAuthor() throws Exception {
        // org.json reads the unquoted values here as strings; the two answers are "Victor Hugo"
        // and "Hugo".
        Enigma enigma = new Enigma(new JSONObject("{enigma:[{id:1,image:u,orientation:p,"
                + "answer_1:'Victor Hugo',answer_2:Hugo,birth:1802,death:1885}]}"));
        assertTrue(enigma.checkAnswer("victor HUGO"));
        assertTrue(enigma.checkAnswer("hugo"));
        // A match ignores case but must be whole: "Hug" and the empty string are refused.
        assertFalse(enigma.checkAnswer("Hug"));
        assertFalse(enigma.checkAnswer(""));
        assertEquals("Victor Hugo (1802 - 1885)", enigma.getAuthorInfo());
        // With these constructor values, the author line is just the name "V", with no dates in
        // brackets.
        assertEquals("V", new Enigma(1, "u", "p", null, "V", "", "", "", "1802", "", "").getAuthorInfo());
    }

    @Test
    public void threeTriesCountDown() {
        // A new game has 3 tries; each addCount takes one, giving 1 after two calls and 0 after
        // three.
        Game game = new Game("francaise", "francais", "1", "6");
        assertEquals(3, game.getNbOfTriesLeft());
        game.addCount();
        game.addCount();
        assertEquals(1, game.getNbOfTriesLeft());
        game.addCount();
        assertEquals(0, game.getNbOfTriesLeft());
    }

    @Test
    public void rightAnswerIndexIsItsChoice() throws Exception {
        assertEquals(1, new Challenge(new JSONObject("{id:1,defy:q,theAnswer:b,answers:'a/b/c'}")).getTheGoodAnswerIndex());
        // When theAnswer is not among the choices, the index is -1.
        assertEquals(-1, new Challenge(new JSONObject("{id:1,defy:q,theAnswer:d,answers:'a/b/c'}")).getTheGoodAnswerIndex());
    }
}
