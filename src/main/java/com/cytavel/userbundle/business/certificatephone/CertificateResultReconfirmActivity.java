/*
 * Shows the name, ID number and validity date passed in by the launcher in editable fields so the
 * user can correct them. Submission goes to a presenter together with the front and back card
 * image URLs. Two text watchers keep a pair of flags current, and the submit view is only
 * re-enabled while the name is non-empty and the ID number is exactly 18 characters. When
 * finishActivity is called through the presenter's view contract, it returns RESULT_OK to the
 * caller.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.certificatephone.presenter.CertificateResultPresenter;
import com.cytavel.userbundle.business.certificatephone.presenter.CertificateResultPresenterlmpl;
import com.cytavel.userbundle.business.certificatephone.widget.timerPicker.CustomDatePicker;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RouterUri(path = "/user_bundle/business/certificate_result")
public class CertificateResultReconfirmActivity extends BaseBackActivity implements CertificateResultPresenter.View {

    private EditText nameEdit;
    private EditText idNumberEdit;
    private TextView validityDateView;
    /**
     * Boxed flags that are assigned in init before either watcher is registered, so the watchers
     * never unbox an unset value.
     */
    private Boolean nameFilled;
    private Boolean idNumberValid;
    private TextView submitView;
    /**
     * Time of the last accepted click, shared by submit and the date picker, so a click on either
     * within 500 ms of the other is dropped.
     */
    private long lastClickTime = 0L;

    private CustomDatePicker datePicker;
    /**
     * Holds "yyyy-MM-dd HH:mm" for the moment the picker was built; currentDate keeps only the
     * part before the space.
     */
    private String currentDateTime;
    private String currentDate;

    private CertificateResultPresenter presenter;

    @Override
    protected int getContentView() {
        return R.layout.user_activity_certificate_result;
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    protected int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        validityDateView = findViewById(R.id.select_time);
        nameEdit = findViewById(R.id.autonym_name_edt);
        idNumberEdit = findViewById(R.id.person_id);
        submitView = findViewById(R.id.confirm_submit_tv);
        submitView.setOnClickListener(v -> onConfirmClick(v));
        findViewById(R.id.select_time_line).setOnClickListener(v -> onSelectTimeClick(v));
        Intent intent = getIntent();
        // Each value falls back to an empty string when its extra is absent.
        Bundle bundle = intent.getExtras();

        String name = bundle.getString("name", "");
        String idNumber = bundle.getString("idNumber", "");
        String idValidityDate = bundle.getString("idValidityDate", "");
        String frontCardUrl = bundle.getString("frontCardUrl", "");
        String backCardUrl = bundle.getString("backCardUrl", "");

        nameEdit.setText(name);
        idNumberEdit.setText(idNumber);
        validityDateView.setText(idValidityDate);

        if (name.length() == 0) nameFilled = false;
        else nameFilled = true;

        // Measures the field after setText, so a 17-character ID number disables submit here.
        if (idNumberEdit.length() != 18) idNumberValid = false;
        else idNumberValid = true;

        if (!nameFilled || !idNumberValid) submitView.setEnabled(false);
        // The activity is passed as both context and view, and the presenter keeps the image URLs,
        // so submit only needs the three text values.
        presenter = new CertificateResultPresenterlmpl(this, this, frontCardUrl, backCardUrl);
        setPresenter(presenter);
        idNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit and combined with the current name flag; both values
                // are fully evaluated but the result matches a short-circuit or.
                if (s.toString().length() != 18) idNumberValid = false;
                else idNumberValid = true;
                if (!nameFilled | !idNumberValid) {
                    submitView.setEnabled(false);
                } else submitView.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0) nameFilled = false;
                else nameFilled = true;
                if (!nameFilled | !idNumberValid) {
                    submitView.setEnabled(false);
                } else submitView.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onConfirmClick(View v) {
        submitCertificate();
    }

    private void onSelectTimeClick(View v) {
        showDatePicker();
    }


    /**
     * Request code 3; the activity reads these same extra keys in init.
     */
    public static void launch(Activity activity, String frontCardUrl, String backCardUrl,
                              String name, String idNumber, String idValidityDate) {

        Intent intent = new Intent(activity, CertificateResultReconfirmActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idNumber", idNumber);
        intent.putExtra("idValidityDate", idValidityDate);
        intent.putExtra("frontCardUrl", frontCardUrl);
        intent.putExtra("backCardUrl", backCardUrl);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Throttled like the picker. A trailing lowercase x triggers replace, which uppercases every x
     * in the string, e.g. "...123x" becomes "...123X". substring needs at least one character,
     * which the 18-character rule ensures whenever submit is enabled.
     */
    private void submitCertificate() {
        if (isClickTooFast()) return;
        String name = nameEdit.getText().toString();
        String idNumber = idNumberEdit.getText().toString();
        int lastIndex = idNumber.length();
        String lastChar = idNumber.substring(lastIndex - 1);
        if ("x".equals(lastChar)) {
            idNumber = idNumber.replace("x", "X");
        }

        String idValidityDate = validityDateView.getText().toString();
        presenter.submitCertificateInfo(name, idNumber, idValidityDate);
    }

    /**
     * Rebuilds the picker on every open, so its upper bound is always the current minute; the
     * selectable range starts at 2007-01-01 00:00.
     */
    private void initDatePicker() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        currentDateTime = simpleDateFormat.format(new Date());
        currentDate = currentDateTime.split(" ")[0];
        datePicker = new CustomDatePicker(this, "选择有效日期", new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Keeps only the date part of the picked value before showing it.
                time = time.split(" ")[0];
                validityDateView.setText(time);
            }
        }, "2007-01-01 00:00", currentDateTime);
        // Year scrolling does not wrap, while month and day scrolling wrap around.
        datePicker.showSpecificTime(false); // 不显示时和分
        datePicker.setIsLoop(false);
        datePicker.setDayIsLoop(true);
        datePicker.setMonIsLoop(true);
    }

    /**
     * Rejected clicks do not move lastClickTime: clicks at 1000 ms and 1400 ms leave it at 1000,
     * so a click at 1600 ms is accepted.
     */
    private boolean isClickTooFast() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        if (now - lastClickTime > 500) {
            lastClickTime = now;
            return false;
        }
        return true;
    }

    private void showDatePicker() {
        if (isClickTooFast()) return;
        initDatePicker();
        if (!currentDate.equals("长期")) {
            currentDate.replaceAll(".", "-");
        }
        // 日期格式为yyyy-MM-dd
        datePicker.show(currentDate);
    }

    @Override
    public void finishActivity() {
        setResult(RESULT_OK);
        finish();
    }


}
