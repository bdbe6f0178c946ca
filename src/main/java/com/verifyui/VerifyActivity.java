/*
 * On submit, the typed number is trimmed and checked. An empty message counts as success: it
 * reports 0 to VerifyManager and closes the screen. Any other message is shown as a short toast,
 * and the screen stays open for another try.
 */
package com.verifyui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.idcard.IdCardValidator;
import com.account.R;
import sdk.core.common.account.verify.VerifyManager;

/** The real-name screen: checks the ID-card number and hands the result to VerifyManager. */
public class VerifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_view);
        final EditText idCard = findViewById(R.id.verify_id_card);
        findViewById(R.id.verify_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = IdCardValidator.validateIdCard(idCard.getText().toString().trim());
                if (message.isEmpty()) {
                    // Only this path reports a result; leaving by the back key reports nothing
                    // from this class.
                    VerifyManager.getInstance().onResult(0);
                    finish();
                } else {
                    Toast.makeText(VerifyActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
