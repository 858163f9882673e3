/*
 * Downloads a byte range, or the whole resource, from a URL straight into a local file on its own
 * thread, and retries after failures. The constructors open the output file and a connection right
 * away. run() enters runControl, which counts attempts and calls runCont. runCont opens a new
 * connection, requests startPos to endPos, and streams 1 KB chunks to the file while it advances
 * bytesum, startPos and percent. Other threads can poll progress through the getters and can set
 * stop or intercept. Failures clear flag. The file stream is closed when run() finishes.
 */
package com.synelin.csr.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DoDownload extends Thread {
	URL url;
	private int byteread=0;
	private long bytesum=0; //目前下载了多少
	private long startPos=-1;//从网络下载文件开始位点
	private long endPos=-1;//从网络下载文件结束位点
	private boolean flag = true; //标志是否还在顺利的下载
	/**
	 * iRun starts at 1 and is incremented before it is checked, so at most nine attempts run (iRun
	 * 2 to 10), and the tenth call fails.
	 */
	private int iRunTotal = 10; //默认10次
	private int iRun = 1; //执行第几次
	private volatile boolean intercept = false; //是否强行中断
	private volatile boolean stop = false; //是否中断,不在继续执行
	private int index = 0; //此线程的编号
	private int timeout;
	private long downSize;
	
	URLConnection conn = null;
	
	private FileOutputStream fsOutput;
	private String tmpFile;
	private String desFile;
	private String webURL;
	
	private double percent;

	
	//获取分布式下载的位置开始点
	public DoDownload(int i,long pos1,long pos2,String webURL1,String desFile1){
		startPos=pos1;
		endPos=pos2;
		// The range is inclusive: positions 0 to 1023 give 1024 bytes.
		downSize=endPos-startPos+1;
		index=i;
		desFile = desFile1;
		webURL = webURL1;
		this.initDownload(webURL1);
	}

	//获取直接下载
	public DoDownload(int i,String webURL1,String desFile1){
		index=i;
		desFile = desFile1;
		webURL = webURL1;
		this.initDownload(webURL1);
		// getFileSize reads the connection opened by initDownload. If that connection is null, the
		// exception is caught, flag is cleared and the size is 0.
		downSize=this.getFileSize(webURL1);
		startPos = 0;
		endPos = downSize-1;
	}
	
	/* 自带启动方法，直接调用 runControl()方法 */
	public void run(){
		try{
			this.runControl();
		}finally{
			// The file is closed once the download has ended, been stopped or failed.
			try{
				if(fsOutput != null) fsOutput.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/* 循环调用10次都没有下载成功，自动判定为网络有问题 */
	private void runControl(){
		iRun++;
		if(iRun > iRunTotal){
			this.setFlag(false);
		}else{
			this.runCont();
		}
	}
	
	private void initDownload(String webURL1){
		String strFoldTmp = desFile.substring(0,desFile.lastIndexOf("/")+1);
		MyFileUtils.folderExistOrCreate(strFoldTmp);
		System.out.print("Dwonload.initdown: strFoldTmp=" + strFoldTmp + ", desFile=" + desFile);
		try {
			tmpFile = desFile;
			// FileOutputStream truncates an existing file. Every attempt then appends to this one
			// stream.
			fsOutput = new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.setFlag(false);
		}
		try {
			url = new URL(webURL1);
			conn = null;
			try {
				conn = url.openConnection();
			} catch(SocketTimeoutException e) {
				this.setFlag(false);
			} catch (IOException e) {
				e.printStackTrace();
				this.setFlag(false);
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			this.setFlag(false);
		}
	}
	
	private int getFileSize(String webURL1){
		int fTmp = 0;
		try {
			fTmp = conn.getContentLength();
		} catch (Exception e1) {
			e1.printStackTrace();
			this.setFlag(false);
		}
		return fTmp;
	}
	
	private void runCont(){
		try{
			this.conn = null;
			// Each attempt opens a new connection so that the Range header can be set before
			// connecting.
			this.conn = url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
		}catch(java.net.SocketTimeoutException e){
			/* 链接超时 循环调用 */
			this.runControl();
			return;
		}catch(IOException e){
			/* 其他连接异常：conn保持为null */
		}finally{
			InputStream inStream = null;
			try{
				NumberFormat formatter = new DecimalFormat("0");
				// With startPos 1024 and endPos 2047 this sends "bytes=1024-2047". The "0" pattern
				// keeps out grouping separators and fractions.
				String strRange = "bytes=" + formatter.format(startPos) + "-" + formatter.format(endPos);
				conn.setRequestProperty("Range",strRange);
				this.timeout = conn.getConnectTimeout();
				inStream = conn.getInputStream();
				byte[] buffer = new byte[1024];
				while( ( byteread = inStream.read(buffer)) != -1) {
					//实际的字节数
					bytesum += byteread;
					// Setting iRun to iRunTotal makes any later runControl call give up at once.
					if(stop){
						this.iRun = this.iRunTotal;
						this.setFlag(false);
						break;
					}
					// Starts a new attempt from startPos, which has not yet moved past this chunk,
					// so the chunk is requested again.
					if(intercept){
						this.runControl();
						break;
					}
					//百分比
					if(bytesum == downSize){
						// tmpFile is set equal to desFile in initDownload, so the rename happens
						// only if the two are made to differ.
						if(!tmpFile.equals(desFile)){
							MyFileUtils.fileRename(tmpFile, desFile);
						}
						this.setPercent(100);
					}else{
						// For example, 512 of 2048 bytes gives 25.0.
						this.setPercent(((double) bytesum/downSize)*100);
					}
					fsOutput.write(buffer, 0, byteread);
					// Advancing startPos is what makes a retry's Range begin after the bytes
					// already written.
					this.startPos += byteread;
				}
				inStream.close();
				if(stop){
					conn = null;
					url = null;
				}
			}catch(IOException e){
				if(inStream != null){
					try{ inStream.close(); }catch(IOException ignored){}
				}
				// A read or connect error starts another attempt, which counts against iRunTotal.
				this.runControl();
			}
		};
		
	}
	
	public void runIntercept(boolean iFlag){
		this.intercept = iFlag;
	}

	public void runStop(boolean iFlag){
		this.stop = iFlag;
	}

	/**
	 * Rounds by adding 0.5 and cutting the text at the decimal point: 2.6 becomes "3.1", giving 3,
	 * and 2.4 becomes "2.9", giving 2.
	 */
	public int getInt(double value) 
	{ 
	// 四舍五入
	String tmp = value + 0.5 + "";
	return Integer.parseInt(tmp.substring(0, tmp.indexOf('.'))); 
	} 
	public double getPercent() {
		return percent;
	}
	
	public int getTimeOut(){
		return this.timeout;
	}
	
	/**
	 * @param percent the percent to set
	 */
	public void setPercent(double percent) {
		this.percent = percent;
	}


	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public long getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public long getBytesum() {
		return bytesum;
	}
}
