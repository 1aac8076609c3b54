/*
 * Prints the visible texts of the login choice dialog, then stops the server GameActivity started.
 */
package com.quatatec.enter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatatec.enter.ativity.dialog.ChooseLoginTypeDialog;

import org.junit.Test;

/** The README's example: starts the game activity and prints the texts of the dialog that shows. */
public class GameExample extends SdkTestBase {

    @Test
    public void run() {
        print(showing(ChooseLoginTypeDialog.class).getWindow().getDecorView());
        GameActivity.server.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("[dialog] " + ((TextView) view).getText());
        }
        // Walks the views depth-first, and the loop runs only for view groups. A child is printed
        // when its own visibility is VISIBLE, even if its parent is hidden.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
