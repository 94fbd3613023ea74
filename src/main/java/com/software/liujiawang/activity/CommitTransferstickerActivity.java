/*
 * Shows one text post for creating, editing or read-only viewing, depending on the intent extras.
 * msg1 is the mode flag, msg2 the OceanID, msg3 the existing text, msg4 whether editing is
 * allowed, and msg5 an optional dismissal reason. Confirm sends the text through GetOceanEdit. In
 * edit mode, a title-bar delete icon opens a confirmation dialog that calls GetOceanDelete. Both
 * requests report to callBackResult, which closes the screen when the server returns code "0".
 */
package com.software.liujiawang.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class CommitTransferstickerActivity extends AymActivity {

    @ViewInject(id = R.id.commit_transfersticker_et_content)
    private EditText commit_transfersticker_et_content;
    @ViewInject(click = "Confirm", id = R.id.commit_transfersticker_btn)
    private TextView commit_transfersticker_btn;
    @ViewInject(id = R.id.commit_transfersticker_tv_reason)
    private TextView commit_transfersticker_tv_reason;

    /**
     * These defaults are always overwritten in onCreate; getStringExtra gives null when an extra
     * is absent.
     */
    private String OceanID = "0";
    private String flag = "add";
    /**
     * Set from msg4, which defaults to false, so without that extra the post opens read-only.
     */
    boolean isShow = true;
    /**
     * Request tags returned in resultReturn to tell a save from a delete.
     */
    private static final int what_commitInfo = 1;
    private static final int what_delete = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_commit_transfersticker);

        flag = getIntent().getStringExtra("msg1");
        OceanID = getIntent().getStringExtra("msg2");
        isShow = getIntent().getBooleanExtra("msg4", false);

        // When isShow is true, the text is editable and the submit button is visible; otherwise
        // both are off and only the content is shown.
        if (isShow) {
            commit_transfersticker_btn.setVisibility(View.VISIBLE);
            // msg1 must be present here, since equals is called on it; any value other than "add"
            // is treated as editing an existing post.
            if (flag.equals("add")) {
                initActivityTitle(getResources().getString(R.string.title_activity_commit_transfersticker),
                        true);
                commit_transfersticker_tv_reason.setVisibility(View.GONE);
            } else {
                // Edit mode puts a delete icon in the title bar, which runs deleteListener.
                initActivityTitle(getResources().getString(R.string.title_activity_update_transfersticker),
                        true, R.drawable.post_delete, deleteListener);
                commit_transfersticker_et_content.setText(getIntent().getStringExtra("msg3"));

                // The reason line appears only when msg5 is non-empty, prefixed by the dismissal
                // label.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("msg5"))) {
                    commit_transfersticker_tv_reason.setVisibility(View.VISIBLE);
                    commit_transfersticker_tv_reason.setText(getResources().getString(
                            R.string.post_dismissal)
                            + getIntent().getStringExtra("msg5"));
                } else {
                    commit_transfersticker_tv_reason.setVisibility(View.GONE);
                }
            }
            commit_transfersticker_et_content.setEnabled(true);
        } else {
            commit_transfersticker_btn.setVisibility(View.GONE);
            commit_transfersticker_et_content.setEnabled(false);
            initActivityTitle(getResources().getString(R.string.title_activity_commit_transfersticker),
                    true);
            commit_transfersticker_et_content.setText(getIntent().getStringExtra("msg3"));
            commit_transfersticker_tv_reason.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deletePostDialog(); // 删除
        }
    };

    /**
     * Builds a confirmation dialog from the cancel-order layout with its title replaced.
     */
    private void deletePostDialog() {
        final Dialog dialog = new Dialog(CommitTransferstickerActivity.this, R.style.MyDialogStyle);
        // Touching outside does not close it; the back key and the cancel button do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(CommitTransferstickerActivity.this).inflate(
                R.layout.layout_dialog_cancelorder, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.exit_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.exit_sure);
        TextView cancle_tv_title = (TextView) view.findViewById(R.id.cancle_tv_title);
        cancle_tv_title.setText(getResources().getString(R.string.delete_post));
        dialog.setContentView(view);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so the loading indicator is not
                // hidden behind it.
                dialog.cancel();
                deletePost();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void Confirm(View v) {
        if (TextUtils.isEmpty(commit_transfersticker_et_content.getText().toString().trim())) {
            toast.showToast(getResources().getString(R.string.commit_transfersticker_et_content_notnull));
            return;
        }
        getData_confirm(commit_transfersticker_et_content.getText().toString().trim());
    }

    /**
     * New and edited posts both use this one call; only the OceanID taken from msg2 differs
     * between them.
     */
    private void getData_confirm(String content) {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", LoginUtil.getUserId(this));
        params.put("ContentPost", content);
        params.put("OceanID", OceanID);
        new GetDataUtil(callBackResult).doPostMap("/VendorWebService.asmx/GetOceanEdit", "data", params,
                what_commitInfo);
    }

    /**
     * Only the OceanID is sent; no user id goes with the delete.
     */
    private void deletePost() {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("OceanID", OceanID);
        new GetDataUtil(callBackResult).doPostMap("/VendorWebService.asmx/GetOceanDelete", "data", params,
                what_delete);
    }

    /**
     * position 1 means a response arrived and -1 a network failure. On code "0", either request
     * shows the server message and finishes the activity.
     */
    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int position, Object tag, SingletEntity singletEntity) {
            loadingToast.dismiss();
            if (position == 1) {
                Integer requestType = (Integer) tag;
                String stateCode = singletEntity.getCode();
                String msg = singletEntity.getMsg();

                if ("0".equals(stateCode)) {
                    if (requestType == what_commitInfo) {
                        toast.showToast(msg);
                        // The button label is cleared just before the screen closes.
                        commit_transfersticker_btn.setText("");
                        finish();
                    } else if (requestType == what_delete) {
                        toast.showToast(msg);
                        finish();
                    }
                } else { // 提交的失败
                    toast.showToast(msg);
                }
            } else if (position == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };
}
