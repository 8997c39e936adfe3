/*
 * Holds a download's URL, the file's expected MD5 and the bytes already downloaded, all set by the
 * constructor.
 */
package com.zalvono.gerendai.download;

public class DownLoadFileDto {
	public String url;// 需要下载的文件
	public String md5;// 需要下载文件的md5码
	public Integer length;// 已经下载的文件的大小
	public DownLoadFileDto(String url, String md5, Integer length) {
		super();
		this.url = url;
		this.md5 = md5;
		this.length = length;
	}

}
