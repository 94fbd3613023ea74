package aym.view.asyimgview.cache;

import android.os.AsyncTask;

/**
 * 读取图片数据的后台任务基类，AsyImgView 和图片预读共用
 */
public abstract class GetImgDataTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
}
