/*
 * Shows a notice layout whose close control returns to Home and finishes this screen.
 */
package norverio.onam.pookalamdesigns.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import norverio.onam.pookalamdesigns.R;

/**
 * The app's own notice shown when the post form is closed; closing it returns to Home.
 */
public class IndustrialAd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.industrial_ad);
        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(IndustrialAd.this, Home.class);
                // With CLEAR_TOP, any screens above an existing Home in the task are removed
                // instead of piling a further Home on top of them.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Finishing here removes the notice even when no Home sits below it to clear.
                finish();
            }
        });
    }
}
