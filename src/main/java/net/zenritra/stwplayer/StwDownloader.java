/*
 * Downloads a URL into a local file on an AsyncTask background thread, resuming through an HTTP
 * Range request when allowed. startDownload makes a fresh FFMPEG and DownloadFileTask. The task
 * first calls Downloader.checkSize to learn the remote length and local file state, asks the
 * listener whether to go on, then calls Downloader.open and loops over downloadOneBlock. Each
 * block read goes to the FFMPEG object, and only what receiveProcessedBuffer returns is written to
 * the file. Results reach the listener from onProgressUpdate, onPostExecute and onCancelled;
 * cancelDownload and setFileExistsRule act on the task, so they need startDownload to have run.
 */
package net.zenritra.stwplayer;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class StwDownloader {

	/**
	 * Size of the read buffer and of the BufferedInputStream, and the step by which open backs the
	 * resume offset off from the file end.
	 */
	private static final int BUF_SIZE = 8192;
	/**
	 * Timeout in milliseconds; checkSize uses it for connect and read, open only for read.
	 */
	private static final int TIMEOUT = 5000;
	
	/**
	 * DOWNLOAD_OPEN_OK is the success value of checkSize and open, and FILE_EXISTS is what open
	 * returns when the existing file is kept.
	 */
	public enum DownloaderErrorCode {
		FILE_DELETE_FAIL, FILE_OPEN_FAIL, FILE_NOT_FOUND, FILE_SEEK_FAIL, FILE_READ_FAIL, FILE_WRITE_FAIL, HTTP_ERROR, 
		HTTP_INVLAID_URL, HTTP_CONNECT_FAIL, HTTP_CONNECT_TIMEOUT, HTTP_READ_FAIL, HTTP_READ_TIMEOUT, HTTP_RESPONSE_CODE_NOT_OK, 
		DOWNLOAD_SIZE_ERROR, HTTP_CONTENT_SIZE_ERROR, DOWNLOAD_OPEN_OK, DOWNLOAD_ERROR, FILE_EXISTS
	}
	
	/**
	 * Consulted by open only when the destination file already exists; the task starts with
	 * OVERWRITE.
	 */
	public enum FileExistsRule {
		OVERWRITE, RESUME, SKIP
	};
		
	private DownloaderEventListener listener = null;
	
	private FFMPEG ffmpeg;
	
	public interface DownloaderEventListener {
		/**
		 * Called on the background thread after open succeeds; totalBytes receives the content
		 * length and filesizeToResume the local file size that checkSize found.
		 */
		public void onStart(String sourceUrl, String destFilePath, long totalBytes, long filesizeToResume);
		/**
		 * Called on the UI thread with the file position reached so far, which includes any
		 * resumed part, and the content length.
		 */
		public void onProgressUpdate(long bytesWritten, long totalBytesToWrite);
		public void onError(DownloaderErrorCode errorCode, String errorMessage);
		public void onCompleted(boolean canceled);
		/**
		 * Called on the background thread before open, and returning false cancels the task;
		 * doInBackground passes the content length as the fourth argument and the local file size
		 * as the fifth.
		 */
		public boolean onQueryDownload(String sourceUrl, String destFilePath, boolean bFileExists, long bytesToDownload, long bytesResumable);
	}
	
	/**
	 * doInBackground checks isCancelled between blocks; onCancelled then closes the streams and
	 * reports onCompleted(true).
	 */
	public boolean cancelDownload() {
		return task.cancel(true);
	}
	
	public void setFileExistsRule(FileExistsRule rule){
		// The task reads the rule only when doInBackground calls open, so a rule set after that
		// point does not affect this download.
		task.fileExistsRule = rule;
	}
	
	private void setListener(DownloaderEventListener l) {
		listener = l;
	}
		
	// 1. Downloader 클래스: 파일 다운로드 동작
	private class Downloader {
		/**
		 * RandomAccessFile lets open seek to the resume offset and truncate the file.
		 */
		private RandomAccessFile fos;
		private InputStream is;
		private HttpURLConnection urlConnection;
		/**
		 * Full length reported by checkSize; open sets it to 0 when a ranged request gets a 416
		 * reply.
		 */
		private long contentLength;
		/**
		 * checkSize stores the size found on disk; open replaces it with the resume offset, which
		 * is the size minus BUF_SIZE floored at 0, or 0 after a 200 reply.
		 */
		private long fileSize;
		/**
		 * Bytes written in this run only; getTotalBytesWritten adds fileSize to it.
		 */
		private long totalBytesWritten;
		/**
		 * Bytes still expected from the current response: it starts at that response's
		 * Content-Length and each read lowers it.
		 */
		private long bytesRemains;
		private int responseCode;
		private boolean bFileExists;

		/**
		 * Releases the file, the stream and the connection in that order, ignoring close errors.
		 * Each is nulled, so a second call does nothing. onPostExecute and onCancelled both call
		 * it.
		 */
		int close() {
			
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException ex) {
				}
				fos = null;
			}
			
			if (is != null) {
				try { 
					is.close();
				}
				catch (IOException ex) {	
				}
			
				is = null;
			}
	
			if (urlConnection != null) {
				urlConnection.disconnect();
				urlConnection = null;
			}
			
			return 0;		
		}
		
		/**
		 * 패킷단위로 다운로드를 수행한다.
		 * 읽은 바이트 수를 리턴한다.
		 */
		int downloadOneBlock(byte[] buffer, int offset, int length) throws java.io.IOException {			
			int readBytes;
			
			// read may return fewer bytes than length, or -1 at end of stream; only positive
			// counts lower bytesRemains.
			readBytes = is.read(buffer, offset, length);
			if (readBytes > 0) bytesRemains -= readBytes;
			return readBytes;
		}
	
		long getBytesRemains() {
			return bytesRemains;
		}

		long getContentLength() {
			return contentLength;
		}
		
		boolean isFileExists() {
			return bFileExists;
		}
		
		long getFileSize() {
			return fileSize;
		}
		
		long getTotalBytesWritten() {
			// Adding the resume offset turns the count into a file position: with offset 1,000,000
			// and 8,192 written this returns 1,008,192.
			return totalBytesWritten + fileSize;
		}

	    /**
	     * First pass: a plain GET is made only for its headers. The finally block disconnects
	     * before the body is read, and then the method records whether the destination exists and
	     * how long it is. A non-200 reply or a missing or zero length ends it with an error code.
	     */
	    DownloaderErrorCode checkSize(String sourceUrl, String destFilePath) throws java.net.SocketTimeoutException {
			File file;
			
	        URL url;
	        
			try {
				url = new URL(sourceUrl);
			} catch (MalformedURLException e) {
				return DownloaderErrorCode.HTTP_INVLAID_URL;
			}
			
			try {
		        // 원격 리소스에 대한 HttpURLConnection 객체를 생성한다.
		        try {
		            urlConnection = (HttpURLConnection)url.openConnection();
		        }
		        catch (IOException ex) {
		        	return DownloaderErrorCode.HTTP_CONNECT_FAIL;
		        }
		
				// Fixed User-Agent header; open sends the same one.
				urlConnection.setRequestProperty("User-Agent", "Streamingway Sniper HD Player");
		        
		        try {
			        urlConnection.setRequestMethod("GET");
		        }
		        catch (ProtocolException ex) {
		        	return DownloaderErrorCode.HTTP_ERROR; 
		        }
		
		        urlConnection.setConnectTimeout(TIMEOUT);
		        urlConnection.setReadTimeout(TIMEOUT);
		        urlConnection.setDoOutput(false);
		        
		        // HTTP 접속을 연다. 
		        try {
		            urlConnection.connect();
		        }
		        catch (IOException ex) {
		        	return DownloaderErrorCode.HTTP_CONNECT_FAIL;
		        }
		        
		        // HTTP 응답코드를 검사한다. 
		        try {
					responseCode = urlConnection.getResponseCode();
				} catch (IOException e) {
					return DownloaderErrorCode.HTTP_READ_FAIL; 
				}
		
				if (responseCode != HttpURLConnection.HTTP_OK) {
					return DownloaderErrorCode.HTTP_RESPONSE_CODE_NOT_OK; 
				}
				
				// HTTP 응답의 컨텐츠 길이를 구한다.  
		        contentLength = urlConnection.getContentLength();
		        // getContentLength gives -1 when the header is absent, so a reply of unknown
		        // length is rejected here.
		        if (contentLength <= 0)
		        	return DownloaderErrorCode.HTTP_CONTENT_SIZE_ERROR;
			} finally {
				urlConnection.disconnect();
			}
	        
	        // 로컬 파일의 존재 유무, 길이를 검사한다.
	        file = new File(destFilePath);
	        
	        bFileExists = file.exists();
	        // File.length returns 0 for a missing file, so fileSize is 0 whenever bFileExists is
	        // false.
	        fileSize = file.length();
	        
	        return DownloaderErrorCode.DOWNLOAD_OPEN_OK;
	    }
	    
		/**
		 * 다운로드할 큐를 열기위해 로컬 파일에 대해 쓰기 스트림을 개방하고,
		 * 다운로드 로우 스트림 개방 및 seek 요청을 전송한다.  
		 */
	    DownloaderErrorCode open(String sourceUrl, String destFilePath, FileExistsRule existRule) throws java.net.SocketTimeoutException {
			// Must run after checkSize, because the RESUME case compares the fileSize and
			// contentLength stored there. It applies the exists rule, opens the file, picks a
			// resume offset, sends a ranged GET and wraps the body stream. Errors return a code
			// and leave opened resources for close.
			File file;
			boolean bOverwrite = false;
			
			file = new File(destFilePath);
			boolean exist = file.exists();
			
			// 로컬 파일 처리 규칙에 따라 파일을 처리한다.
			if (exist) {
				// Example: under RESUME, a 5,000,000-byte file and a 5,000,000-byte resource give
				// FILE_EXISTS, while a 3,000,000-byte file falls through to resume; SKIP returns
				// FILE_EXISTS whatever the sizes.
				switch (existRule) {
				case OVERWRITE:
					bOverwrite = true;
					break;
					
				case RESUME:
					if (fileSize == contentLength)
						return DownloaderErrorCode.FILE_EXISTS;
					
					break;
					
				case SKIP:
				default:
					return DownloaderErrorCode.FILE_EXISTS;
				}
			}
			else {
				// A missing file counts as overwrite, so nothing is deleted and RandomAccessFile
				// creates the file.
				bOverwrite = true;
			}
			
			// 로컬 파일을 삭제한다.
			if (bOverwrite && exist) {
				if (file.delete() == false)
					return DownloaderErrorCode.FILE_DELETE_FAIL;
			}
			
	        // 로컬 파일에 대한 쓰기 스트림을 개방한다.
			try {
	            // Mode rw creates the file when it is missing and keeps existing content, which
	            // the resume path relies on.
	            fos = new RandomAccessFile(file, "rw");
			}
			catch (java.io.FileNotFoundException ex) {
				return DownloaderErrorCode.FILE_OPEN_FAIL;
			}
			
			bFileExists = file.exists();
			fileSize = file.length();
			
			// 개선된 본: 8k씩 뒤로 후퇴해서 다운로드 재개 요청
			fileSize -= BUF_SIZE;
			// Backing off BUF_SIZE makes the last 8,192 bytes be fetched again and overwritten.
			// Example: a 20,000-byte file resumes at 11,808, and a 5,000-byte file is clamped to 0
			// and restarts.
			if (fileSize < 0) fileSize = 0;
			
			        if (fileSize >= 0) {
				        try {
				            // Later writes start at the resume offset and overwrite whatever lies
				            // there.
				            fos.seek(fileSize);
				        }
				        catch (IOException ex) {
				        	return DownloaderErrorCode.FILE_SEEK_FAIL;
				        }
			        }

				URL url;
				try {
					url = new URL(sourceUrl);
				} catch (MalformedURLException e) {
					return DownloaderErrorCode.HTTP_INVLAID_URL;
				}
				
				// 원격 리소스에 대한 HttpURLConnection 객체를 생성한다.
				try {
		            urlConnection = (HttpURLConnection)url.openConnection();
		        }
		        catch (IOException ex) {
		        	return DownloaderErrorCode.HTTP_CONNECT_FAIL;
		        }
	
				// The Range header set next asks for everything from the resume offset on, which
				// is bytes=0- when starting fresh.
				urlConnection.setRequestProperty("User-Agent", "Streamingway Sniper HD Player");
				
				// Range 요청 전송
				urlConnection.setRequestProperty("Range", "bytes=" + Long.toString(fileSize) + "-");
			        
			    try {
					urlConnection.setRequestMethod("GET");
				} catch (ProtocolException e) {
					return DownloaderErrorCode.HTTP_ERROR;
				}
	
			    urlConnection.setReadTimeout(TIMEOUT);
			    urlConnection.setDoOutput(false);
			    
			    // HTTP 접속을 연다.
			    try {
			        urlConnection.connect();
			    }
			    catch (IOException ex) {
			    	return DownloaderErrorCode.HTTP_CONNECT_FAIL;
			    }
			    
			    // HTTP 응답코드를 체크한다.
			    try {
					responseCode = urlConnection.getResponseCode();
				}
				catch (IOException ex) {
			    	return DownloaderErrorCode.HTTP_READ_FAIL;
			    }
			    
				// 206 means the server honoured the range and 200 means it sent the whole
				// resource, which is handled below; any other code ends open here.
				if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
					urlConnection.disconnect();
					
					// A 416 (range not satisfiable) on a nonzero offset zeroes contentLength, so
					// getContentLength reports 0 afterwards.
					if (fileSize > 0 && responseCode == 416) {
						contentLength = 0;
					}
					return DownloaderErrorCode.HTTP_RESPONSE_CODE_NOT_OK; 
				}
				// A 200 answer ignores the range and sends the whole resource, so the file is
				// written again from its start.
				if (responseCode == HttpURLConnection.HTTP_OK && fileSize > 0) {
					fileSize = 0;
					try {
						// setLength(0) also moves the file pointer back to 0, since
						// RandomAccessFile clamps a pointer lying past the new length; otherwise
						// writes would start at the earlier seek offset.
						fos.setLength(0);
					}
					catch (IOException ex) {
						return DownloaderErrorCode.FILE_SEEK_FAIL;
					}
				}
			
			// 서버의 응답 헤더에서 컨텐츠의 길이를 읽는다.
			bytesRemains = urlConnection.getContentLength();
			
			// This is the length of the response body, which for a 206 is only the part from the
			// offset on; -1 (unknown) and 0 are rejected.
			if (bytesRemains <= 0) {
				return DownloaderErrorCode.HTTP_CONTENT_SIZE_ERROR;
			}
			
			// 로우 데이터 스트림을 버퍼 스트림으로 감싸서 개방한다.
			try {
			    is = new BufferedInputStream(urlConnection.getInputStream(), BUF_SIZE);
			}
			catch (java.io.IOException ex) {
				return DownloaderErrorCode.HTTP_ERROR;
			}
			
			return DownloaderErrorCode.DOWNLOAD_OPEN_OK;		
		}

		/**
		 * Writes at the current file pointer and counts the bytes for getTotalBytesWritten; if
		 * write throws, the count is unchanged.
		 */
		void writeToFile(byte[] buffer, int offset, int length) throws IOException {
			fos.write(buffer, offset, length);
			totalBytesWritten += length;
		}
	}
	
	// 2. Downloader 쓰레드: 다운로드 UI 핸들링
	private class DownloadFileTask extends AsyncTask<String, Long, Integer> {
		/**
		 * Codes returned by doInBackground, which onPostExecute maps to listener calls.
		 */
		private static final int ERROR_OCCURRED = 1;
		private static final int DOWNLOAD_COMPLETED = 2;
		private static final int DOWNLOAD_CANCELED = 3;
				
		private static final String TAG = "DownloadFileTask";
		
        /**
         * Created in onPreExecute, which AsyncTask runs on the UI thread before doInBackground.
         */
        private Downloader downloader;
        // The FFMPEG made for this task; a later startDownload makes another for its own task.
        private final FFMPEG ffmpeg = StwDownloader.this.ffmpeg;
        
		/**
		 * Read once, when doInBackground calls open; changed through
		 * StwDownloader.setFileExistsRule.
		 */
		FileExistsRule fileExistsRule = FileExistsRule.OVERWRITE;
        
        // 다운로드 도중 발생한 예외를 기록하는 변수
    	DownloaderErrorCode errorCode;
    	/**
    	 * Both are set before each ERROR_OCCURRED return and read by onPostExecute, which
    	 * AsyncTask runs after doInBackground finishes.
    	 */
    	String errorMessage;
    	
    	// 내부의 Downloader 메소드에서 발생한 에러를 받아서, 해당 종류의 에러 메세지를 출력한다.		
        @Override
		protected Integer doInBackground(String... params) {
	    	// Runs checkSize, the listener query, open and the read loop in that order; each stage
	    	// can end the task with an error, a cancel or, for a kept file, early completion.
	    	String sourceUrl, destFilePath;
	    	long totalBytes, bytesResumable;
	    	
            int bytesRead, readLastByte;
            Integer result;
            byte[] buf = new byte[BUF_SIZE];
                       
            sourceUrl = params[0];
            destFilePath = params[1];

            try {
				errorCode = downloader.checkSize(sourceUrl, destFilePath);
				
				if (errorCode != DownloaderErrorCode.DOWNLOAD_OPEN_OK) {
					errorMessage = "다운로드 초기화 에러";
					return ERROR_OCCURRED;
				}
            }
			catch (java.net.SocketTimeoutException e) {
				errorMessage = "접속 시간 초과";
				errorCode = DownloaderErrorCode.HTTP_CONNECT_TIMEOUT;
				return ERROR_OCCURRED;
			}
            
            // totalBytes holds the local file size and bytesResumable the content length, both as
            // checkSize found them; open later changes the downloader's fileSize but not these
            // copies.
            totalBytes = downloader.getFileSize();
        	bytesResumable = downloader.getContentLength();
        	// A false reply cancels the task, and the isCancelled check below then returns before
        	// open is called.
        	if (listener != null)
        	    if (listener.onQueryDownload(sourceUrl, destFilePath, downloader.isFileExists(), bytesResumable, totalBytes) == false)
        	        this.cancel(true);
        	         	
			if (isCancelled())
				return DOWNLOAD_CANCELED;
        	
            try {    
            	errorCode = downloader.open(sourceUrl, destFilePath, fileExistsRule);
            	
            	// Checked again because open can block on the network while cancelDownload runs.
            	if (isCancelled())
    				return DOWNLOAD_CANCELED;
            	
            	// A kept file counts as complete after one progress report: under RESUME only when
            	// the sizes match, under SKIP for any existing file.
            	if (errorCode == DownloaderErrorCode.FILE_EXISTS && fileExistsRule != FileExistsRule.OVERWRITE) {
            		publishProgress(downloader.getTotalBytesWritten(), bytesResumable, downloader.getBytesRemains(), totalBytes);            		
    				return DOWNLOAD_COMPLETED;
            	}
            	
            	if (errorCode != DownloaderErrorCode.DOWNLOAD_OPEN_OK) {
					errorMessage = "다운로드 초기화 에러";
					return ERROR_OCCURRED;
				}
            }
            catch (java.net.SocketTimeoutException e) {
				errorMessage = "접속 시간 초과";
				errorCode = DownloaderErrorCode.HTTP_CONNECT_TIMEOUT;
				return ERROR_OCCURRED;
			}
            
            if (listener != null)
                listener.onStart(sourceUrl, destFilePath, bytesResumable, totalBytes);
            
			// getTotalBytesWritten equals the resume offset at this point, so a resumed download
			// reports a start above zero.
			publishProgress(downloader.getTotalBytesWritten(), bytesResumable, downloader.getBytesRemains(), totalBytes);
						
			// 파일에 다운로드한 것을 쓴다.
			try {
				while (true) { 
					if (isCancelled()) {
						return DOWNLOAD_CANCELED;
					}
					
					try {
						// -1 at end of stream is the only normal exit from the loop.
						bytesRead = downloader.downloadOneBlock(buf, 0, BUF_SIZE);
						if (bytesRead == -1) {
							break;
						}
						
						// 데이터가 너무 조금씩 들어오는 문제를 막기 위해, 16 Byte 미만이면 한 번 더 읽어서 모아준다.
						if (bytesRead < 16) {
							// Example: a 10-byte read is topped up by a second read into
							// buf[10..8191], and if that returns 6 the block is 16 bytes; a -1 or
							// 0 from the second read leaves bytesRead at 10.
							readLastByte = downloader.downloadOneBlock(buf, bytesRead, BUF_SIZE - bytesRead); 
							if (readLastByte > 0) {
								bytesRead = bytesRead + readLastByte;
							}
						}

					} catch (java.net.SocketTimeoutException e) {
						// SocketTimeoutException extends IOException, so it has to be caught first
						// to get its own code.
						errorCode = DownloaderErrorCode.HTTP_READ_TIMEOUT;
						errorMessage = "다운로드 시간 초과";
						return ERROR_OCCURRED;
					}
					catch (IOException e) {
						errorCode = DownloaderErrorCode.HTTP_READ_FAIL; 
						errorMessage = "다운로드 에러";
						return ERROR_OCCURRED;
					}
					
					// 버퍼 데이터로 프레임을 파싱한다.
					ffmpeg.putDownloadBuffer(java.nio.ByteBuffer.allocateDirect(bytesRead).put(buf, 0, bytesRead));
					
					// 출력 버퍼를 꺼낸다.
					java.nio.ByteBuffer byteBufferToWrite = ffmpeg.receiveProcessedBuffer();
					// The file receives only what receiveProcessedBuffer hands back, which may be
					// nothing for this block; a null skips both the write and the progress report.
					if (byteBufferToWrite != null) {					
						// get(bufWrite) needs capacity-many bytes remaining; otherwise it throws
						// BufferUnderflowException, which the outer catch reports as
						// DOWNLOAD_ERROR.
						byte[] bufWrite = new byte[byteBufferToWrite.capacity()];
						byteBufferToWrite.get(bufWrite);
			            
			            try {
					        downloader.writeToFile(bufWrite, 0, bufWrite.length);

						} catch (IOException e) {
							errorCode = DownloaderErrorCode.FILE_WRITE_FAIL;
							errorMessage = "파일 저장 에러";
							return ERROR_OCCURRED;
						}
			            
						publishProgress(downloader.getTotalBytesWritten(), bytesResumable, downloader.getBytesRemains(), totalBytes);						
					}
				}
			} catch (Exception e) {
				// Catches everything else thrown in the loop, including runtime exceptions from
				// the ffmpeg calls.
				errorCode = DownloaderErrorCode.DOWNLOAD_ERROR;
				errorMessage = "다운로드 에러";
				return ERROR_OCCURRED;
			}
			
			// 다운로드된 파일의 크기를 검사한다.
			if (downloader.getTotalBytesWritten() != bytesResumable) { 
				// The final file position must equal the content length from checkSize. Example:
				// resume offset 11,808 plus 88,192 written matches a 100,000-byte resource.
				errorCode = DownloaderErrorCode.DOWNLOAD_SIZE_ERROR;
				errorMessage = "불완전 다운로드";
				result = ERROR_OCCURRED;
			}
			else {
				result = DOWNLOAD_COMPLETED;
			}	        

        	return result;
		}
		
		/**
		 * 다운로드 취소요청을 받은 후 호출된다.
		 * 자원 반납 및 사용자에게 취소완료를 통보한다. 
		 */
		@Override
        protected void onCancelled() {
			// After a cancel AsyncTask calls this on the UI thread instead of onPostExecute, so
			// the streams are closed here too.
			downloader.close();

			if (listener != null)
				listener.onCompleted(true);
        }
        
        @Override
		protected void onPostExecute(Integer result) {
        	super.onPostExecute(result);

			// Runs for every result, including errors from open that left the file or the
			// connection open.
			downloader.close();
			
			if (result <= 0)
				return;

			if (listener != null) {
				if (result == ERROR_OCCURRED)			// 에러 발생
					listener.onError(errorCode, errorMessage);
				
				else if (result == DOWNLOAD_CANCELED)	// 다운로드 취소
					listener.onCompleted(true);
				
				else if (result == DOWNLOAD_COMPLETED)	// 다운로드 완료
					listener.onCompleted(false);
			}
		}
           
		// Downloader 객체를 생성한다.
        @Override
		protected void onPreExecute() {
            super.onPreExecute();
    	    // A new Downloader for each task, so no field state carries over from an earlier
    	    // download.
    	    downloader = new Downloader();
        }
		
        // 다운로드 진행률을 알려준다.
        @Override
		protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);

            long bytesWritten, totalBytes;
           
            // Only the first two published values, the position and the content length, reach the
            // listener; the remaining bytes and the local size are ignored.
            bytesWritten= values[0];
            totalBytes = values[1];

            if (listener != null)
            	listener.onProgressUpdate(bytesWritten, totalBytes);
        }
	}
	
	/**
	 * Replaced by each startDownload; cancelDownload and setFileExistsRule act on whichever task
	 * is current.
	 */
	private DownloadFileTask task;
	
	/**
	 * 다운로드 UI를 처리한 후 실제 다운로드는 Downloader 객체에 의해 수행된다.
	 * <p/>
	 * downloadURL의 파일을 filePathToWrite에 저장한다. 저장 도중 발생하는 진행률 및 메시지는 listener로 전달된다. 
	*/
	public void startDownload(String downloadURL, String filePathToWrite, DownloaderEventListener listener) {		
        // UI 핸들링을 다운로드 쓰레드에게 넘겨준다.
		setListener(listener);
	
    	// Must be assigned before the task is constructed, because DownloadFileTask's field
    	// initializer reads it.
    	ffmpeg = new FFMPEG();
		
		task = new DownloadFileTask();
		// execute runs onPreExecute, then doInBackground on a worker thread, with the URL and path
		// as params[0] and params[1]; like any AsyncTask it must be started from the UI thread.
		task.execute(downloadURL, filePathToWrite);
	}
}
