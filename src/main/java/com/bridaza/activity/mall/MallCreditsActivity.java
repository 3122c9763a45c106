/*
 * Presents a fixed column of entries whose meaning is set purely by their position inside
 * mallCreditLinearLayout. Index 0 opens the account screen, 1 account application, 2 real trading,
 * 3 a text share, and 4 and 5 both open feedback. The click handlers are attached only in onStart
 * and only when the user is logged in. The share entry builds a link from the account id and the
 * current time, passed through Des and then posted through the system share chooser.
 */
package com.bridaza.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bridaza.R;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.activity.more.FeedbackActivity;
import com.bridaza.activity.services.AccountApplicationActivity;
import com.bridaza.activity.services.RealTradingActivity;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.util.DateUtil;
import com.bridaza.util.Des;

public class MallCreditsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mMallCreditLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setNeedLogin(true);

        super.onCreate(savedInstanceState);

        initView();

    }

    @Override
    protected void onStart() {

        super.onStart();

        if (AccountLogic.getInstance().isHasLogin()) {

            setListener();

        }

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    private void initView() {

        setContentView(R.layout.mall_credits_view);

        mMallCreditLinearLayout = (LinearLayout) findViewById(R.id.mallCreditLinearLayout);

    }

    /**
     * Gives every direct child the same listener; onClick tells them apart by child index, so
     * reordering or inserting children in the layout changes which action each one triggers.
     */
    private void setListener() {

        for (int i = 0; i < mMallCreditLinearLayout.getChildCount(); i++) {

            View view = mMallCreditLinearLayout.getChildAt(i);

            view.setOnClickListener(this);

        }

    }

    /**
     * Builds "<account id>_<yyyyMMdd-HHmmss>", runs it through Des.en and replaces each "$$" with
     * "s|". The text is then appended as the key query value of the share link, and an ACTION_SEND
     * chooser is shown with the activity title.
     */
    private void share() {

        DateUtil dateUtil = new DateUtil();

        String id = AccountLogic.getInstance().getAccountInfoBean().getId();

        String tags = dateUtil.getCurrentDate("yyyyMMdd-HHmmss");

        String text = id + "_" + tags;

        try {
            text = Des.getInstance().en(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // String.replace works on literal text, so each "$$" pair is swapped for "s|" and a single
        // "$" is left as is.
        text = text.replace("$$", "s|");

        String url = "http://www.app-share.example/s.php?key=" + text;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");

        intent.putExtra(Intent.EXTRA_TEXT,
                "掌上贵金属是一款很好的金属看盘，实时报价提醒软件，链接地址：" + url);

        startActivity(Intent.createChooser(intent, getTitle()));

    }

    @Override
    public void onClick(View v) {

        // Returns -1 for a view that is not a direct child, which falls to the default branch and
        // does nothing.
        int position = mMallCreditLinearLayout.indexOfChild(v);

        switch (position) {
        case 0:

            Intent intent = new Intent(this, AccountMainActivity.class);
            startActivity(intent);

            break;

        case 1:

            intent = new Intent(this, AccountApplicationActivity.class);
            startActivity(intent);

            break;

        case 2:

            intent = new Intent(this, RealTradingActivity.class);
            startActivity(intent);

            break;

        case 3:

            share();

            break;

        case 4:

            intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);

            break;

        case 5:

            intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);

            break;

        default:

            break;
        }

    }

}
