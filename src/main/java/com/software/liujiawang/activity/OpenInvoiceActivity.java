/*
 * Collects invoice text and returns it to the caller: GoSubmit stores the trimmed text and
 * finishes, and the finish override attaches it as "msg1" with RESULT_OK.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class OpenInvoiceActivity extends AymActivity {
    @ViewInject(id = R.id.openinvoice_et_content)
    private EditText etContent;
    @ViewInject(click = "GoSubmit", id = R.id.openinvoice_btn_sure)
    private TextView btnSubmit;
    private String invoiceContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openinvoice);
        initActivityTitle(R.string.shopping_tv_text_fapiaoxinxi, true);
    }

    public void GoSubmit(View v) {
        invoiceContent = etContent.getText().toString().trim();
        finish();
    }

    @Override
    public void finish() {
        Intent intent = getIntent();
        // Every exit passes through finish, so leaving without GoSubmit still returns RESULT_OK,
        // with a null "msg1".
        intent.putExtra("msg1", invoiceContent);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
