/*
 * Opens a document link in a file reader, downloading it to the app cache first when needed.
 * onCreate takes the URL from the path extra, binds the views in init and calls browserFile, which
 * derives a cache file name from the URL. A cached copy is shown right away; otherwise
 * downloadFile saves the file under that exact name and shows it on success, so later visits reuse
 * it. onDestroy releases the running download and the reader.
 */
package com.briverix.readingtea.webView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fanneng.android.web.file.FileReaderView;
import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.LogUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SuperWebFileBrowserActivity extends Activity {

    /**文件阅读 View*/
    private FileReaderView mDocumentReaderView;
    private String urlpath;
    private TextView toastTxt;
    /**
     * Handle of the running download, kept so onDestroy can cancel it.
     */
    private Callback.Cancelable downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_web);
        urlpath = getIntent().getStringExtra("path");
        init();
        browserFile();
    }

    public void init() {
        mDocumentReaderView = (FileReaderView) findViewById(R.id.documentReaderView);
        toastTxt = (TextView)findViewById(R.id.toast_txt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a download that is still running when the screen closes.
        if (null != downloadTask) {
            downloadTask.cancel();
        }
        if (null != mDocumentReaderView) {
            mDocumentReaderView.stop();
        }
    }

    private void browserFile(){
        File cacheDir = this.getCacheDir();
        String fileDir = cacheDir.getPath() ;
        String filename = CommonUtil.getFileUrlFileName(urlpath);
        String fileName = fileDir+"/"+filename ;
        File file = new File(fileName);
        // Rejects a name that resolves outside the cache directory; the text view then shows the
        // download-failed message and nothing is loaded or downloaded.
        if(!isInsideDir(cacheDir, file)){
            toastTxt.setText("文件下载失败!!!");
            return;
        }
        if(file.exists()){
           toastTxt.setVisibility(View.GONE);
            mDocumentReaderView.show(fileName);
        }else {
            downloadFile(fileName);
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // Adding the separator stops a sibling such as /cache2/x from matching the base
            // /cache. Canonical paths resolve .., so a name like ../x that leaves the directory
            // fails the check, and an I/O error while resolving also counts as outside.
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void downloadFile(final String filepath){
        RequestParams requestParams = new RequestParams(urlpath);
        requestParams.setSaveFilePath(filepath);//设置文件保存的全路径(包括文件名)
        // With auto rename off the file is saved at exactly filepath, the path browserFile checks
        // with exists(), so the next open finds the cached copy.
        requestParams.setAutoRename(false);
        downloadTask = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                //总共多少,现在多少,是否正在下载
            }

            @Override
            public void onSuccess(File result) {//下载成功返回文件
                LogUtils.systemPrint("----File---downloadFile----"+result.getPath());
                toastTxt.setVisibility(View.GONE);
                mDocumentReaderView.show(result.getPath());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the message text view stays visible and shows the download-failed
                // text.
                toastTxt.setText("文件下载失败!!!");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }
}
