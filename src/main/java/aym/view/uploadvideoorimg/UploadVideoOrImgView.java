/*
 * Dialog-styled activity that lets the user pick or record a video or image, preview it, and
 * upload it to a server address given in the launching intent. getIntentData reads the
 * configuration and builds either text buttons or image buttons, all routed to one click listener.
 * Picking or recording returns through onActivityResult, which resolves a file path from the media
 * store and applies the size limit. Uploading adds file-name and file-type parameters, starts an
 * UploadFileThread on a new thread and shows the progress dialog. A broadcast with action
 * UploadedBR then calls finish, which turns the shared handler's message into the result returned
 * to the caller.
 */
package aym.view.uploadvideoorimg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import aym.util.log.Log;
import aym.util.uploadfile.UploadFileThread;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 属性支持：<br>
 * isVideo 是否是视频<br>
 * actionUrl 服务器地址<br>
 * fileNameParam 服务器接收文件名字的参数名（文件名）不为空自动添加此参数<br>
 * fileNameParamValue 服务器接收文件名字的参数名（文件名）的参数值（参数值为空则默认为服务器接收的文件名等于发送的文件名）<br>
 * fileNameValueIsAddFileType 服务器接收文件名字的参数值是否加入原文件后缀<br>
 * fileTypeParam 服务器接收文件类型的参数名（文件类型）不为空自动添加此参数<br>
 * fileParam 服务器接收文件的参数名<br>
 * fileMaxSize 文件的最大值<br>
 */
public class UploadVideoOrImgView extends Activity {

	private final String TAG = super.getClass().getSimpleName();
	
	/**
	 * Obtained in onCreate; isPdIsShow is checked in onRestoreInstanceState and onResume to decide
	 * whether an upload is still running, and finish reads getMsg to build the result.
	 */
	private UploadHandler uploadHandler;
	
	/** 操作按钮*/
	private Button btn_xz , btn_ps, btn_yl, btn_sc;
	/** 操作按钮对应的图片按钮*/
	private ImageButton ib_xz , ib_ps, ib_yl, ib_sc;
	private LinearLayout contentView;
	
	private boolean isVideo;//是否是视频
	private String filePath;//接收的文件地址
	private String actionUrl;//服务器地址
	private String fileParam;//服务器接收文件的参数名
	private String fileNameParam;//服务器接收文件名字的参数名（文件名）不为空自动添加此参数
	private String fileNameParamValue;//服务器接收文件名字的参数名（文件名）的参数值
	private boolean fileNameValueIsAddFileType;//服务器接收文件名字的参数值是否加入原文件后缀
	private String fileTypeParam;//服务器接收文件类型的参数名（文件类型）不为空自动添加此参数
	private Map<String, String> params;// 传到服务器的参数的参数
	/**
	 * Zero or negative means no limit; onActivityResult compares the byte size against fileMaxSize
	 * * 1024 - 100.
	 */
	private int fileMaxSize;//接收的文件最大值（kb）
	
	/**
	 * Drawable resource ids for the four image buttons, in the same order as the text buttons
	 * built by initBtn.
	 */
	private int r_xz,r_ps,r_yl,r_sc;
	
	/**
	 * Request codes for startActivityForResult: V_Creat for capture and V_Select for the content
	 * picker; onActivityResult branches on them.
	 */
	private final int V_Creat = 0, V_Select = 2;
	private ProgressDialog pd;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The same dialog theme is used for the activity and the progress dialog; setTheme must
		// run before super.onCreate to take effect.
		int theme = android.R.style.Theme_Holo_Dialog_MinWidth;
		setTheme(theme);
		super.onCreate(savedInstanceState);
		
		// contentView must exist before getIntentData, because that method adds the buttons to it.
		contentView = new LinearLayout(this);
		
		// Reads the extras, builds the buttons and sets title, so setTitle has to come after it.
		getIntentData();
		setTitle(title);

    	ViewGroup.LayoutParams vgl = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	setContentView(contentView, vgl);
		
		pd = new ProgressDialog(this, theme);
		pd.setTitle("正在上传");
		pd.setMessage("正在准备上传，请稍候");
		pd.setCancelable(false);
		
		// init must run before any upload or lifecycle check uses the handler.
		uploadHandler = UploadHandler.getHandler();
		uploadHandler.init(pd);
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		// Defaults to true, so a caller that omits isVideo gets the video picker, recorder and
		// player.
		isVideo = intent.getBooleanExtra("isVideo", true);
		actionUrl = intent.getStringExtra("actionUrl");
		fileParam = intent.getStringExtra("fileParam");
		fileNameParam = intent.getStringExtra("fileNameParam");
		fileNameParamValue = intent.getStringExtra("fileNameParamValue");
		fileTypeParam = intent.getStringExtra("fileTypeParam");
		fileNameValueIsAddFileType = intent.getBooleanExtra("fileNameValueIsAddFileType", true);
		fileMaxSize = intent.getIntExtra("fileMaxSize", 0);//默认无值
		
		Log.d(TAG, "服务器地址 > "+actionUrl);
		Log.d(TAG, "服务器接收文件的参数名 > "+fileParam);
		Log.d(TAG, "服务器接收文件名字的参数名 > "+fileNameParam);
		Log.d(TAG, "服务器接收文件名字的参数值 > "+fileNameParamValue);
		Log.d(TAG, "服务器接收文件类型的参数名 > "+fileTypeParam);
		Log.d(TAG, "服务器接收文件名字的参数值中是否加入文件类型后缀 > "+fileNameValueIsAddFileType);
		Log.d(TAG, "服务器接收文件文件的最大值 > "+ (fileMaxSize <= 0 ? "无限制" :""+fileMaxSize + "kb"));
		
		// Both values are needed by upload; when either is missing a toast is shown and finish is
		// requested, but the rest of this method still runs.
		if (actionUrl == null || fileParam == null) {
			Toast.makeText(this, "请传入服务器地址 和  服务器接收文件的参数！", Toast.LENGTH_SHORT).show();
    		Log.d(TAG, "请传入服务器地址 和  服务器接收文件的参数！");
    		finish();
		}
		
		//取得常规参数
		try {
			// A missing extra (null from getExtras or get) or a value of another type throws into
			// the catch, which replaces params with an empty map so upload can always put into it.
			params = (HashMap<String, String>)intent.getExtras().get("params");
			if (params.size() > 0) {
				StringBuffer sb = new StringBuffer("常规参数如下:");
				for (String key : params.keySet()) {
					sb.append("\n"+key+" : "+params.get(key));
				}
				Log.d(TAG, sb.toString());
			}
		} catch (Exception e) {
			params = new HashMap<String, String>();
			Log.d(TAG, "获取常规参数失败，请确定传人的是否为HashMap<String, String> 回归默认 没有常规参数");
		}

		//默认图片
		r_xz = intent.getIntExtra("R_xz", 0);
		r_ps = intent.getIntExtra("R_ps", 0);
		r_yl = intent.getIntExtra("R_yl", 0);
		r_sc = intent.getIntExtra("R_sc", 0);
		// Image buttons are used only when all four ids are nonzero; for example R_xz=5 with
		// R_ps=0 gives text buttons.
		if (r_xz == 0 || r_ps ==0 || r_yl == 0 || r_sc == 0) {
			initBtn();
		}else{
			initImgBtn();
		}
		// Without a title extra, the title follows isVideo.
		title = intent.getStringExtra("title");
		if (title == null)
			title = isVideo ? "视频上传" : "图片上传";
	}
	
	/**
	 * Adds the four text buttons with a shared 2-pixel margin on every side; the shared listener
	 * tells them apart by identity.
	 */
	private void initBtn() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 2, 2);
		btn_xz = new Button(this);
		btn_xz.setText("选择");
		btn_xz.setOnClickListener(onClickListener);
		contentView.addView(btn_xz, layoutParams);
		
		btn_ps = new Button(this);
		btn_ps.setText("拍摄");
		btn_ps.setOnClickListener(onClickListener);
		contentView.addView(btn_ps, layoutParams);
		
		btn_yl = new Button(this);
		btn_yl.setText("预览");
		btn_yl.setOnClickListener(onClickListener);
		contentView.addView(btn_yl, layoutParams);
		
		btn_sc = new Button(this);
		btn_sc.setText("上传");
		btn_sc.setOnClickListener(onClickListener);
		contentView.addView(btn_sc, layoutParams);
	}
	
	/**
	 * Same layout as initBtn but with transparent image buttons; only one set is created per
	 * instance, so the other set's fields stay null and v.equals on them is false.
	 */
	private void initImgBtn() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 2, 2);
		
		ib_xz = new ImageButton(this);
		ib_xz.setBackgroundColor(Color.TRANSPARENT);
		ib_xz.setImageResource(r_xz);
		ib_xz.setOnClickListener(onClickListener);
		contentView.addView(ib_xz, layoutParams);
		
		ib_ps = new ImageButton(this);
		ib_ps.setBackgroundColor(Color.TRANSPARENT);
		ib_ps.setImageResource(r_ps);
		ib_ps.setOnClickListener(onClickListener);
		contentView.addView(ib_ps, layoutParams);
		
		ib_yl = new ImageButton(this);
		ib_yl.setBackgroundColor(Color.TRANSPARENT);
		ib_yl.setImageResource(r_yl);
		ib_yl.setOnClickListener(onClickListener);
		contentView.addView(ib_yl, layoutParams);
		
		ib_sc = new ImageButton(this);
		ib_sc.setBackgroundColor(Color.TRANSPARENT);
		ib_sc.setImageResource(r_sc);
		ib_sc.setOnClickListener(onClickListener);
		contentView.addView(ib_sc, layoutParams);
		
	}
	
	/**
	 * Each branch checks both the text and the image button, since only one of the two exists.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(btn_xz) || v.equals(ib_xz)) {
				try {
					Intent i =  new Intent();
					if (isVideo) 
						i.setType("video/*");
					else
						i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					// startActivityForResult throws when no app handles the intent; the catch
					// turns that into a toast.
					startActivityForResult(i, V_Select);
				} catch (Exception e) {
					Toast.makeText(UploadVideoOrImgView.this, "未在系统中找到"+(isVideo?"视频":"图片")+"选择器！", Toast.LENGTH_SHORT).show();
				}
			}else if (v.equals(btn_ps) || v.equals(ib_ps)) {
				try {
					Intent intent = new Intent();
					if (isVideo)
						intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
					else
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, V_Creat);
				} catch (Exception e) {
					Toast.makeText(UploadVideoOrImgView.this, "未在系统中找到"+(isVideo?"视频":"图片")+"录制器！", Toast.LENGTH_SHORT).show();
				}
			}else if (v.equals(btn_yl) || v.equals(ib_yl)) {
				// Preview and upload both need a path from a pick or capture first.
				if (filePath == null) {
					Toast.makeText(UploadVideoOrImgView.this, "请先选择"+(isVideo?"视频":"图片")+"频或者录制"+(isVideo?"视频":"图片")+"！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					if (isVideo) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri videoUri = Uri.parse(filePath);
						i.setDataAndType(videoUri, "video/*");
						startActivity(i);
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        intent.setDataAndType(Uri.parse("file://" + filePath), "image/*");
				        startActivity(intent);
					}
				} catch (Exception e) {
					Toast.makeText(UploadVideoOrImgView.this, "未在系统中找到"+(isVideo?"视频播放器":"图片展示器")+"！", Toast.LENGTH_SHORT).show();
				}
			}else if (v.equals(btn_sc) || v.equals(ib_sc)) {
				if (filePath == null) {
					Toast.makeText(UploadVideoOrImgView.this, "请先选择"+(isVideo?"视频":"图片")+"或者录制"+(isVideo?"视频":"图片")+"！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The receiver is registered before the upload starts so the completion broadcast
				// can reach finish.
				registerBoradcastReceiver();
				upload();
			}
		}
	};
	/**
	 *  当选择其他的Activity的时候被调用  后退Activity恢复之后在调用OnResume()之前被调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == V_Creat && resultCode == RESULT_OK) {
			// For capture, a null data Intent or Uri leaves filePath with any earlier value.
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String[] proj= new String[1];
					if (isVideo)
						proj[0] = MediaStore.Video.Media.DATA;
					else
						proj[0] = MediaStore.Images.Media.DATA;
					// The DATA column holds the file system path; only the first row is read, and
					// a cursor with no rows leaves filePath unchanged.
					Cursor c = getContentResolver().query(uri, proj, null, null, null); 
			        if(c!=null) {
			        	int column_index;
			        	if (isVideo)
			        		column_index = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			        	else
			        		column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			        	if (c.moveToFirst()) {
			        		filePath =c.getString(column_index);
			        	}
			        	c.close();
			        }
				}
			}
		}else if (requestCode == V_Select && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			if (uri != null) {
				String[] proj = new String[1];
				if (isVideo)
					proj[0] = MediaStore.Video.Media.DATA;
				else
					proj[0] = MediaStore.Images.Media.DATA;
				
				Cursor c = getContentResolver().query(uri, proj, null, null, null); 
		        if(c!=null) {
		        	int column_index;
		        	if (isVideo)
		        		column_index = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		        	else
		        		column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        	if (c.moveToFirst()) {
		        		filePath =c.getString(column_index);
		        	}
		        	c.close();
		        }
			}
		}
		// filePath may still hold a path from an earlier pick even when this result failed or was
		// cancelled, so the size check and success toast then apply to that path.
		if (filePath != null) {
			if (fileMaxSize > 0) {
				long fileSize = 0;
				File file = new File(filePath);
				try {
					if (file.exists()) {
			            FileInputStream fis = new FileInputStream(file);
			            // available() on a fresh stream is taken as the byte size; a missing file
			            // or any exception leaves 0, which always passes the limit.
			            fileSize = fis.available();
					}
				} catch (Exception e) {
					fileSize = 0;
				}
				// With fileMaxSize 500 the threshold is 500*1024-100 = 511900 bytes, so a
				// 512000-byte file is rejected and filePath cleared, forcing a new pick.
				if (fileSize > fileMaxSize * 1024 - 100) {
					Toast.makeText(this, "获取到的"+(isVideo?"视频":"图片")+"过大，请不要超过"+fileMaxSize+"kb", Toast.LENGTH_SHORT).show();
					Log.w(TAG, "获取到的"+(isVideo?"视频":"图片")+"过大，请不要超过"+fileMaxSize+"kb");
					filePath = null;
					return;
				}
			}
			Toast.makeText(this, "已成功获取到"+(isVideo?"视频":"图片")+"源！", Toast.LENGTH_SHORT).show();
			Log.d(TAG, "已成功获取到"+(isVideo?"视频":"图片")+"源 > "+filePath);
		}else{
			Toast.makeText(this, "未成功获取到"+(isVideo?"视频":"图片")+"源！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the chosen path across recreation; onRestoreInstanceState reads it back.
		if (filePath != null)
			outState.putString("filePath", filePath);
		// The dialog and receiver belong to this instance and are released here;
		// onRestoreInstanceState or onResume sets them up again if the upload is still in progress.
		pd.dismiss();
		try {
			// unregisterReceiver throws when the receiver is not registered, which the empty catch
			// absorbs.
			unregisterReceiver(UploadedBR);
		} catch (Exception e) { }
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("filePath");
			if (path != null)
				filePath = path;
		}
		
		if (uploadHandler.isPdIsShow()) {
			pd.show();
			registerBoradcastReceiver();
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The isShowing check stops onResume from showing the dialog and registering the receiver
		// a second time after onRestoreInstanceState already did.
		if (uploadHandler.isPdIsShow() && !pd.isShowing()) {
			pd.show();
			registerBoradcastReceiver();
		}
	}
	
	/**
	 * 上传完成后的键返回，并关闭当前Activity
	 */
	@Override
	public void finish() {
		if (uploadHandler != null) {
			// The prefix sets the result code: "Error:" (6 chars) or "Exception:" (10 chars) at
			// index 0 is stripped and returned with RESULT_CANCELED, so "Error:timeout" becomes
			// "timeout"; any other message returns RESULT_OK unchanged.
			if (uploadHandler.getMsg().indexOf("Error:") == 0)
				setResult(RESULT_CANCELED, getIntent().putExtra("msg", uploadHandler.getMsg().substring(6)));
			else if (uploadHandler.getMsg().indexOf("Exception:") == 0)
				setResult(RESULT_CANCELED, getIntent().putExtra("msg", uploadHandler.getMsg().substring(10)));
			else
				setResult(RESULT_OK, getIntent().putExtra("msg", uploadHandler.getMsg()));
		}else{
			setResult(RESULT_CANCELED, getIntent().putExtra("msg", "未知错误"));
		}
		// reslt runs only after the message has been read, and setResult must precede super.finish
		// for the caller to receive the result.
		if (uploadHandler != null)
			uploadHandler.reslt();
		super.finish();
		// Also runs when finish comes from the receiver itself or before any upload; the catch
		// absorbs the not-registered case.
		try {
			unregisterReceiver(UploadedBR);
		} catch (Exception e) { }
	}
	
	private void upload() {
		File file = new File(filePath);
		if (fileTypeParam != null && !"".equals(fileTypeParam)) {
			// The value is the text after the last dot, so "clip.mp4" gives "mp4"; a name with no
			// dot gives the whole name, since lastIndexOf returns -1.
			String fileTypeParamValue = file.getName().substring(file.getName().lastIndexOf(".") + 1,file.getName().length());
			params.put(fileTypeParam, fileTypeParamValue);
			Log.d(TAG, "fileTypeParam > "+fileTypeParam +"   fileTypeParamValue > "+fileTypeParamValue);
		}
		
		// A null or empty fileNameParamValue sends the real file name, with or without its
		// extension; otherwise the given value is sent, with the original extension including its
		// dot appended when fileNameValueIsAddFileType is true, so "a" and "clip.mp4" give
		// "a.mp4".
		if (fileNameParam != null && !"".equals(fileNameParam)) {
			if (fileNameParamValue == null) {
				if (fileNameValueIsAddFileType)
					params.put(fileNameParam, file.getName());
				else
					params.put(fileNameParam, file.getName().substring(0,file.getName().lastIndexOf(".")));
			}else if ("".equals(fileNameParamValue)) {
				if (fileNameValueIsAddFileType)
					params.put(fileNameParam, file.getName());
				else
					params.put(fileNameParam, file.getName().substring(0,file.getName().lastIndexOf(".")));
			}else{
				if (fileNameValueIsAddFileType) {
					params.put(fileNameParam, fileNameParamValue +
							file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
				}else{
					params.put(fileNameParam, fileNameParamValue);
				}
			}
			Log.d(TAG, "fileNameParam > "+fileNameParam +"   fileNameParamValue > "+fileNameParamValue);
		}
		
		uploadHandler.getClass();
		uploadHandler.getClass();
		// The upload runs on a new thread with the shared handler, file, field name, address and
		// params, and the non-cancelable dialog is shown right after it starts.
		new Thread(new UploadFileThread(uploadHandler, file, fileParam, actionUrl, params,3 ,4)).start();
		pd.show();
		
	}
    /**
     * Listens for the action name UploadedBR; called from the upload click and when an upload is
     * found still running after recreation.
     */
    public void registerBoradcastReceiver(){
    	IntentFilter myIntentFilter = new IntentFilter();
		uploadHandler.getClass();
    	myIntentFilter.addAction("UploadedBR");
        //注册广播        
        registerReceiver(UploadedBR, myIntentFilter);
    }
    
    /**
     * Any matching broadcast ends the activity through finish, which sets the result from the
     * handler's message and unregisters this receiver.
     */
    private BroadcastReceiver UploadedBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	finish();
        }
    };

}
