/*
 * Downloads a list of URLs one after another on a single background thread and reports each URL's
 * start, progress, completion or failure to a DownloadListener on the main thread. The work runs
 * in two passes: every URL is first prepared as a DownloadRequest and announced, then the prepared
 * requests are downloaded in list order. Progress and results travel as Messages to mhandler,
 * which unpacks them and calls the listener, so setListener must be called before startDownload.
 */
package com.zalvono.gerendai.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class DownLoadProcess {
    private static final String TAG = "DownLoadManager";

    private static final int MESSAGE_ERROR = -1;
    private static final int MESSAGE_FINISH = 0;
    private static final int MESSAGE_START = 1;
    private static final int MESSAGE_PROGRESS = 2;

    private final Context ctx;
    List<String> downloadItems = new ArrayList<>();
    
    Handler mhandler;
    DownloadListener listener;
    private String downloadPath;

    public DownLoadProcess(Context ctx, List<String> downloadItems) {
        this.ctx = ctx;
        // Copies the given list, so later changes to the caller's list do not change which URLs
        // are downloaded.
        this.downloadItems.addAll(downloadItems);
        DownloadRequest downer = new DownloadRequest(ctx);
        // This request is used only to read the save directory returned by getDownloadPath.
        downloadPath = downer.getSavePath();
        // Bound to the main looper, so every listener callback runs on the main thread whichever
        // thread sent the message.
        mhandler = new Handler(ctx.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    Bundle data = msg.getData();
                    switch (msg.what) {
                    // START and PROGRESS carry the URL in obj, with bytes done and total in arg1
                    // and arg2; FINISH and ERROR carry their strings in the data bundle.
                    case MESSAGE_START:
                        listener.downloadStart((String) msg.obj);
                        break;
                    case MESSAGE_PROGRESS:
                        listener.onDownloadProgress((String) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case MESSAGE_FINISH:
                        final String url = data.getString("url");
                        final String file = data.getString("file");
                        // Progress is reported as 0 of 1 first, and downloadFinished is posted
                        // rather than called, so it runs after the messages already queued.
                        listener.onDownloadProgress(url, 0, 1);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.downloadFinished(url, file);
                            }
                        });
                        
                        break;
                    case MESSAGE_ERROR:
                        listener.downloadFailed(data.getString("url"), data.getString("error"));
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    public String getDownloadPath() {
        return downloadPath;
    }
    
    public void setListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public void startDownload() {
        new Thread(new Runnable() {
            public void run() {
                ArrayList<DownloadRequest> downerList = new ArrayList<DownloadRequest>();
                // First pass: a failure preparing one URL reports an error for it and leaves it
                // out of the second pass, without stopping the others.
                for (String url : downloadItems) {
                    try {
                        Message msg = new Message();
                        msg.what = MESSAGE_START;
                        msg.obj = url;
                        mhandler.sendMessage(msg);
                        
                        DownloadRequest downer = new DownloadRequest(ctx);
                        downer.UpdateFileDownloader(url, 1);
                        // This local variable shadows the listener field; the anonymous class
                        // receives the URL and total size through setValue, since an anonymous
                        // class cannot declare a constructor.
                        DownloadProgressListener listener = new DownloadProgressListener() {
                            private String curUrl;
                            private int allSize;
                            public void onDownloadSize(int size) {
                                Message msg = new Message();
                                msg.what = MESSAGE_PROGRESS;
                                msg.arg1 = size;
                                msg.arg2 = allSize;
                                msg.obj = curUrl;
                                mhandler.sendMessage(msg);
                            }
                            DownloadProgressListener setValue(String curUrl, int allSize) {
                                this.curUrl = curUrl;
                                this.allSize = allSize;
                                
                                return this;
                            }
                        }.setValue(url, downer.getFileSize());
                        // Sends an initial 0-of-total progress so each prepared URL can be shown
                        // before any downloading begins.
                        listener.onDownloadSize(0);
                        downer.setDownloadListener(listener);
                        downerList.add(downer);
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = MESSAGE_ERROR;
                        msg.getData().putString("error", "下载失败");
                        msg.getData().putString("url", url);
                        mhandler.sendMessage(msg);
                    }
                }
                // Second pass: downloads run one at a time in list order; a failed one sends an
                // error and the loop continues, and only a normal return sends FINISH with the
                // saved file path.
                for ( DownloadRequest curDown : downerList) {
                    try {
                        curDown.startDownload();
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = MESSAGE_ERROR;
                        msg.getData().putString("error", "下载失败");
                        msg.getData().putString("url", curDown.getDownloadUrl());
                        mhandler.sendMessage(msg);
                        continue;
                        
                    }
                    Message msg = new Message();
                    msg.what = MESSAGE_FINISH;
                    msg.getData().putString("url", curDown.getDownloadUrl());
                    msg.getData().putString("file", curDown.getSaveFilePath());
                    mhandler.sendMessage(msg);
                    
                }
            }
        }).start();
    }
}
