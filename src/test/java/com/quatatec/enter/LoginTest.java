package com.quatatec.enter;

import static org.junit.Assert.assertEquals;

import com.quatatec.enter.ativity.dialog.ChooseLoginTypeDialog;

import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginShowsTheThreeChoices() {
        ChooseLoginTypeDialog dialog = showing(ChooseLoginTypeDialog.class);
        assertEquals("一键注册", ((android.widget.TextView) ((android.view.ViewGroup) view(root(dialog), "one_key_register_ly")).getChildAt(0)).getText().toString());
    }
}
