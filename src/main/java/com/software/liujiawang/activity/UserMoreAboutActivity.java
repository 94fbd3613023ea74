/*
 * Shows the app's installed version name and an about page fetched from the server. onCreate
 * appends the version to the label's layout text and posts one request. The callback fills the QR
 * image and the content text from the first returned row.
 */
package com.software.liujiawang.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.getdata.GetDataConfing;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 更多 -- 软件相关
 *
 */
public class UserMoreAboutActivity extends AymActivity {
	
	@ViewInject(id=R.id.aboutus_tv_nowversion)	private TextView tvVersion; // 当前版本
	@ViewInject(id=R.id.aboutus_iv_code)	private AsyImgView aboutus_iv_code; // 官网二维码
	@ViewInject(id=R.id.usermore_tv_desc)	private TextView usermore_tv_desc; // 关于简介
	@ViewInject(id=R.id.usermore_tv_content)	private TextView usermore_tv_content; // 关于内容简介
	/**
	 * Request id checked in resultReturn to match the about-info response.
	 */
	private final int what_getInfo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_more_about);
		initActivityTitle(R.string.user_about, true);
		// Appends to the label's existing text, so the layout supplies the prefix in front of the
		// version name.
		tvVersion.setText(tvVersion.getText() + getVersion());
		getData(); // 联网获取数据
	}
	/**
	 * 刷新界面数据
	 * 
	 * @param item
	 */
	private void flushData(JsonMap<String,Object> item) {
		// Fills the QR image from PicPath and the content text from ContentInfo.
		aboutus_iv_code.setImgUrl(item.getStringNoNull("PicPath"));
		usermore_tv_content.setText(item.getStringNoNull("ContentInfo"));
	}
	
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			// Any failure in the package lookup falls back to the fixed "version not found" text
			// instead of throwing.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "未发现版本";
		}
	}
	/**
	 * 获取网络数据
	 */
	private void getData() {
		loadingToast.show();
		new GetDataUtil(callBackResult).doPost(GetDataConfing.Action_SelectAppAbout, what_getInfo);
	}
	/**
	 * 网络回调函数
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int type, Object requestId,
								 SingletEntity entity) {
			loadingToast.dismiss();
			if (type == 1) {
				Integer intRequestId = (Integer) requestId;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if ("0".equals(code)) {
					if (intRequestId == what_getInfo && code.equals("0")) {
						List<JsonMap<String, Object>> items = JsonParseHelper.getList_JsonMap(entity
								.getInfo());
						// Only the first row is used; an empty list leaves the image and content
						// as the layout defines them.
						if (items.size() > 0)
							flushData(items.get(0));
					}
				} else {
					// A non-"0" code shows the server's message.
					toast.showToast(msg);
				}
			} else if (type == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
