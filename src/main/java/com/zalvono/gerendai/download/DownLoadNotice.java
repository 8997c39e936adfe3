/*
 * Shows a download's progress in a notification built from RemoteViews and, when the file is
 * complete, opens it through InterNotice. download posts the initial view, then a background
 * thread prepares a DownloadRequest, records the total size and starts downloading. Byte counts
 * from the progress listener travel as messages to the handler, which updates the percent text and
 * bar or, at completion, opens the file and cancels the notification. size_all is written on the
 * download thread and read by the handler, and the object must be built on a thread with a Looper
 * because the handler binds to it.
 */
package com.zalvono.gerendai.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalvono.gerendai.R;

public class DownLoadNotice {
	private static final String TAG = "DownLoadNotice";
	private int size_all;//下载的文件的总大小
	private int size_cur = 0 ;//已经下载的文件的大小
	private final String title;// 加载文件的标题
	private String pronum;//下载进度百分比
	private final InterNotice notice;//通知显示信息
	private final String path;//欲加载信息的url
	private final Context ctx;
	private final DownloadRequest downer;
	private final RemoteViews remoteviews;// 用于下载提示的信息Remoteview
	private final int type;
	
	/**
	 * 此类用于返回显示下载信息进度条的的功能。
	 * 
	 * 作用: 显示用户下载应用的进度
	 * @param ctx 上下文
	 * @param title 需要显示文件的标题
	 * @param path 需要加载文件的url
	 */
	public DownLoadNotice(Context ctx,String title,String path,String filename,int type){
		downer = new DownloadRequest(ctx);
		this.title = title;
		size_cur = 0;
		size_all = 0;
		pronum = "0%";
		this.path = path;
		this.ctx = ctx;
		this.type = type;
		print(ctx.getPackageName());
		remoteviews = new RemoteViews(ctx.getPackageName(),R.layout.download);
        remoteviews.setImageViewResource(R.id.DownLoadImage, R.drawable.app_icon);
        // The bar's maximum is 300, three steps per percent, which is why the handler later sets
        // it to the percent times 3.
        remoteviews.setProgressBar(R.id.DownLoadPB, 300, size_cur, false);
        remoteviews.setTextViewText(R.id.DownLoadName, this.title);
        remoteviews.setTextViewText(R.id.downloadnum, pronum);
        notice = new InterNotice(ctx, title);
        downer.setFileName(filename);
	}
	/**
	 * 返回通知的显示View
	 */
	public RemoteViews getView(){
		return remoteviews;
	}
	/**
	 * 下载模块
	 * 
	 */
	public void download(){
		notice.DownUpdate(remoteviews);//首次加载
        new Thread(new Runnable(){       
              public void run() {
                  try{
                      // The file size is read once, before the listener is attached and
                      // downloading starts, and kept for the handler's percentage math.
                      downer.UpdateFileDownloader(path, 1);
                      size_all = downer.getFileSize();                               
                      // Runs on the download thread, so it only forwards the byte count as a
                      // message with what = 1.
                      downer.setDownloadListener(new DownloadProgressListener() {
                          @Override
                          public void onDownloadSize(int size) {
                         	 
                              Message msg = new Message();
                              msg.what = 1;
                              msg.getData().putInt("size",size);
                              handler.sendMessage(msg);
                          }
                      });
                      downer.startDownload();
                  }catch(Exception e)
                  {
                      Message msg = new Message();
                      msg.what = -1;
                      msg.getData().putString("error", "下载失败");
                      handler.sendMessage(msg);
                  }
              }
        }).start();
	}
	
	 /**
	  * Created with no looper argument, so it handles messages on the thread that constructed this
	  * object.
	  */
	 private final Handler handler = new Handler()                                //处理下载线程发来的进度消息
	    {
	          public void handleMessage(Message msg) 
	          {
	        	 if(!Thread.currentThread().isInterrupted()){
	               switch (msg.what) 
	               {
	                case 1:                                                      //如果是下载，说明还在执行                          
	                	 int size =  msg.getData().getInt("size");                   //获得当前下载字节数
	                     size_cur = size;                                     //更新当前下载字节数
	                     // Example: 1500 of 6000 bytes gives 25.0, so pronum becomes "25%" and the
	                     // bar is set to 75 of 300.
	                     float flsize = (float)size_cur/size_all*100f;     //计算百分比                                     
	                     int num = (int)flsize;
	                     pronum = num+"%";                                   //转成string更新显示
	                     print("process:"+pronum);                      
	                     // Completion is reached once the reported size is positive and at least
	                     // the total; the saved file is then handed to InterNotice with type, and
	                     // no further progress is drawn.
	                     if(size_all <= size && size>0)
	                     {
	                    	 notice.startIntent(ctx,downer.getSaveFilePath(),type);                                      //调用下载安装activity
	                    	 notice.CancelDownload();
	                     }
	                     else
	                     {
	                    	 remoteviews.setProgressBar(R.id.DownLoadPB, 300, num*3, false);                //设置进度条的长度
                             remoteviews.setTextViewText(R.id.downloadnum, pronum);                        //设置百分比的显示
                             notice.DownUpdate(remoteviews);
	                     }
	                    break;
	                case -1:
	                  	String error = msg.getData().getString("error");
	                  	Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
	                  	// The notification is removed after the error toast, so a failed download
	                  	// leaves no progress entry.
	                  	notice.CancelDownload();
	                           break;
	                }                                                                             
		           }
	        	    
	          super.handleMessage(msg);
	      }
	   };	
	   private static void print(String msg)
	   {
		   Log.i(TAG, msg);
	   }
}
