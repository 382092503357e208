/*
 * Shows an invite banner and text picked at random from the master data's invite list, or a
 * bundled drawable when there is no master data or no invites, and shows the user's referral code.
 * Each share handler first checks that the target app is installed. It then sends a plain-text
 * ACTION_SEND intent pinned to that package and shows a toast when the app is absent or the launch
 * throws. getReferralLink builds the shared text from the master data link, or from a string
 * resource when that link is missing.
 */
package com.ixvalio.live.activity.inviteAndEarn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.MasterData;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.model.User;

import java.util.Random;

public class InviteAndEarnActivity extends BaseActivity {

    /**
     * This is the signed-in user taken from the application in onCreate; the referral code label
     * and the Facebook share read its display name.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_and_earn);

        user = CricApplication.getCricApplication().getAppUser();
        MasterData masterData = CricApplication.getCricApplication().getMasterData();
        if (masterData != null && masterData.getInvites().size() > 0) {
            Random rand = new Random();
            // nextInt(size) returns 0..size-1, so n runs 1..size and n - 1 is always a valid
            // index. With 3 invites, n is 1, 2 or 3 and the item read is 0, 1 or 2. The same n - 1
            // picks both the image and the text, so they come from one invite.
            int n = rand.nextInt(masterData.getInvites().size()) + 1;
            // Glide falls back to the bundled drawable if the invite URL fails to load.
            Glide.with(this).load(masterData.getInvites().get(n - 1).getInviteUrl()).error(R.drawable.ic_invite_dummy)
                    .into((ImageView) findViewById(R.id.iv_inviteAndEarn));
            ((TextView) findViewById(R.id.tv_inviteServerData)).setText("" + masterData.getInvites().get(n - 1).getInviteText());
        } else {
            Glide.with(this).load(R.drawable.ic_invite_dummy).into((ImageView) findViewById(R.id.iv_inviteAndEarn));
        }
        ((TextView) findViewById(R.id.tv_myCode)).setText(getString(R.string.referral_code) + " " + user.getDisplayName());

        Events.sendScreenName(InviteAndEarnActivity.class.getName());
    }


    /**
     * Flag 0 requests no extra package details, because only presence matters here.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareOnTwitter(View view) {
        if (isPackageInstalled("com.twitter.android", getPackageManager())) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getReferralLink(this));
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.twitter.android");
                // A launch error, such as no activity accepting the pinned intent, is caught and
                // shown with the same toast as a missing app.
                startActivity(sendIntent);
            } catch (Exception e) {
                Toast.makeText(this, "Twitter not installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Twitter not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareonWatsappp(View view) {
        if (isPackageInstalled("com.whatsapp", getPackageManager())) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getReferralLink(this));
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);
            } catch (Exception e) {
                Toast.makeText(this, "Whatsapp not installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Whatsapp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareonFacebook(View view) {
        if (isPackageInstalled("com.facebook.katana", getPackageManager())) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Unlike the other two share handlers, this sends the formatted referral_link
                // string directly and does not use getReferralLink or the master data link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.referral_link, user.getDisplayName()));
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.facebook.katana");
                startActivity(sendIntent);
            } catch (Exception e) {
                Toast.makeText(this, "Facebook not installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Facebook not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When master data and its referral link are both non-null, the link is prefixed by a
     * promotional sentence that carries the user's display name as the invite code. Otherwise the
     * referral_link resource is formatted with the display name. The user is read from the
     * application, not from the context.
     */
    public static String getReferralLink(Context context) {
        MasterData masterData = CricApplication.getCricApplication().getMasterData();
        User user = CricApplication.getCricApplication().getAppUser();
        String link;
        if (masterData != null && masterData.getReferralLink() != null) {
            String useMyCode = "Hey, join GameOn, an awesome cricket/sports prediction app where you can win upto Rs.50000 in every match. Join now with my invite code: " + user.getDisplayName() + " ";
            link = useMyCode + masterData.getReferralLink();
        } else
            link = context.getString(R.string.referral_link, user.getDisplayName());
        return link;
    }
}
