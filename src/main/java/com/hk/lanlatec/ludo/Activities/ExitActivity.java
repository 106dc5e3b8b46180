/*
 * Asks the user whether to leave the app. The yes button closes this activity and every activity
 * below it in the same task. The no button opens StartActivity and closes this screen.
 */
package com.hk.lanlatec.ludo.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.hk.lanlatec.ludo.R;
import com.hk.lanlatec.ludo.Utils.ConstantMethod;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_yes,btn_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        //call the bottomnavigation color
        ConstantMethod.BottomNavigationColor_Splash_Screen(this);

        btn_yes = (Button)findViewById(R.id.btn_yes);
        // Both buttons get the same typeface from ConstantMethod and share this activity as their
        // click listener, so onClick tells them apart by view id.
        btn_yes.setTypeface(ConstantMethod.ChangeTypeFaceRock(ExitActivity.this));
        btn_yes.setOnClickListener(this);

        btn_no = (Button)findViewById(R.id.btn_no);
        btn_no.setTypeface(ConstantMethod.ChangeTypeFaceRock(ExitActivity.this));
        btn_no.setOnClickListener(this);

        //statusbar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }
    }

    /**
     * finishAffinity needs API 16, which the annotation records for onClick.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes:
                //finish the activity and exit the app
                finishAffinity();
                break;
            case R.id.btn_no:
                //go to the start activity
                Go_To_StartActivity();
                break;
            default:
        }
    }


    //go to the start activity
    private void Go_To_StartActivity() {
        Intent intent = new Intent(getApplicationContext(),StartActivity.class);
        startActivity(intent);
        // finish removes this screen so going back from StartActivity does not return to the exit
        // prompt.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // Default handling finishes this activity and returns to whatever screen started it.
        super.onBackPressed();
    }
}
