package standin.adhost;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import buyout.chapterad.ChapterAdService;

/**
 * Stand-in for the ad host app's ad screen (action momoyu.intent.ad.MmyAdActivity; the host app is not
 * part of this repository): shows the reward asked for and answers through the game's binder, 200
 * when the ad was watched, 0 when it was closed early.
 */
public class AdHostActivity extends Activity {

    public static final String ACTION = "momoyu.intent.ad.MmyAdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView reward = new TextView(this);
        reward.setText(extras.getString("AdTip") + ": " + extras.getString("RewardName") + " x" + extras.getInt("RewardAmount"));
        layout.addView(reward);
        layout.addView(button("watched", 200, "rewarded", extras));
        layout.addView(button("closed early", 0, "closed", extras));
        setContentView(layout);
    }

    private Button button(String text, final int code, final String message, final Bundle extras) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ChapterAdService.AdResultStub.asInterface(extras.getBinder("GameBinder")).sendMessage(code, message);
                } catch (RemoteException ignored) {
                }
                finish();
            }
        });
        return button;
    }
}
