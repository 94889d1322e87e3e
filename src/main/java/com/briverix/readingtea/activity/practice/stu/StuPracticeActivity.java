/*
 * Shows the student practice menu, opens StuCheckWorkActivity from two of its images, and shows a
 * practice-count badge read from shared preferences.
 */
package com.briverix.readingtea.activity.practice.stu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.StuCheckWorkActivity;
import com.briverix.readingtea.config.CommonUtil;

/**
 * 学生练习
 */
public class StuPracticeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Badge view, assigned in initView from onCreate, which runs before onResume reads it.
     */
    private TextView stu_hearing_num6;//练习次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_practice);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume rather than once in onCreate, so a count changed by another screen
        // shows when the user returns; a missing key yields 0.
        int practiceNum = CommonUtil.getSharedPreferences(getApplicationContext()).getInt(getResources().getString(R.string.shared_key_practiceNum), 0);//练习次数
        // A zero or negative count hides the badge; INVISIBLE keeps its space in the layout, so
        // nearby views do not shift.
        if (practiceNum<=0){
            stu_hearing_num6.setVisibility(View.INVISIBLE);
        }else {
            stu_hearing_num6.setVisibility(View.VISIBLE);
            // Concatenating with an empty string passes text, because setText(int) would treat the
            // number as a string resource id.
            stu_hearing_num6.setText(practiceNum+"");
        }

    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        //设置返回键点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化点击事件和控件
        findViewById(R.id.practice_stu_warning_img).setOnClickListener(this);
        findViewById(R.id.practice_stu_check_work_img).setOnClickListener(this);
        findViewById(R.id.practice_stu_check_questionnaire_img).setOnClickListener(this);

        stu_hearing_num6 = findViewById(R.id.stu_hearing_num6);

    }

    @Override
    public void onClick(View v) {
        // The warning and check-work images open the same screen; an id matching neither branch
        // starts nothing.
        int id = v.getId();
        if (id == R.id.practice_stu_warning_img) {
            startActivity(new Intent(StuPracticeActivity.this, StuCheckWorkActivity.class));
        } else if (id == R.id.practice_stu_check_work_img) {
            startActivity(new Intent(StuPracticeActivity.this, StuCheckWorkActivity.class));
        }
    }
}
