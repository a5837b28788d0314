package net.zenritra.stwplayer;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

/**
 * Singleton over the native player calls. Use getInstance so the native libraries are loaded
 * before any native method runs.
 */
class FFMPEGNative {
	private static final String TAG = "FFMPEGTestNative";
	private static FFMPEGNative instance = null;

	private StwPlayer.MovieInformation movieInfo = null;

	private FFMPEGNative() {
		// 외부에서 생성하지 않는 싱글턴 생성자
	}

	/**
	 * Libraries load only on the first call. Later calls return the same instance without checking
	 * the CPU again.
	 */
	static FFMPEGNative getInstance() {
		if(instance == null) {
			instance = new FFMPEGNative();
			
			System.loadLibrary("jnigraphics");
			System.loadLibrary("cpurecognize");
			System.loadLibrary("SoundTouch");

			// getCpuArch, getHaveVfp and getHaveNeon are native methods, so the three libraries
			// above must be loaded before these calls.
			int cpuarch = instance.getCpuArch();
			// A result of 1 takes the ARMv5 build without probing VFP or NEON. Any other value
			// probes both features.
			if(cpuarch == 1) {
				// In every branch the ffmpeg library loads before its matching stwplayer library.
				// Keep each pair on the same build.
				System.loadLibrary("ffmpeg_armv5");
				System.loadLibrary("stwplayer_armv5");
			}
			else {
				boolean isHaveVfp = (instance.getHaveVfp() == 1 ? true : false);
				boolean isHaveNeon = (instance.getHaveNeon() == 1 ? true : false);
				
				// The NEON build needs VFP as well. A CPU with NEON but no VFP falls through to
				// the ARMv5 build.
				if(isHaveNeon && isHaveVfp) {
					System.loadLibrary("ffmpeg_armv7_vfp_neon");
					System.loadLibrary("stwplayer_armv7_vfp_neon");
				}
				else if(isHaveVfp) {
					// Try VFP
					System.loadLibrary("ffmpeg_armv7_vfp");
					System.loadLibrary("stwplayer_armv7_vfp");
				}
				else {
					// 결국 다 망하면 ARMv5로
					System.loadLibrary("ffmpeg_armv5");
					System.loadLibrary("stwplayer_armv5");
				}
			}
		}

		return instance;
	}
	
	/**
	 * FFMPEGTAbstract.init sets this just before it calls the native init.
	 */
	void setMovieInfo(StwPlayer.MovieInformation movieInfo) {
		this.movieInfo = movieInfo;
	}

	// CPU 아키텍처와 VFP/NEON 지원 여부를 네이티브에서 조회합니다.
	private native int getCpuArch();
	private native int getHaveVfp();
	private native int getHaveNeon();
	
	// 동영상 재생모듈 관련 JNI
	//
	// 동영상을 엽니다. 성공 시 이후 호출에 사용할 movie_state 핸들을 반환합니다.
	native int openMovie(String filename) throws LibAuthFailedException, FileNotFoundException, StreamException, DecoderException, FormatException;

	// 재생 속도를 설정합니다.
	native int setPlayRate(int movie_state, float rate) throws LibAuthFailedException;

	// 열려 있는 동영상을 닫습니다.
	native int closeMovie(int movie_state);
	
	// 패킷 하나를 읽습니다.
	// 음수는 실패/EOF, 0은 읽은 패킷 없음, 양수는 패킷 종류를 뜻합니다.
	native int readPacket(int movie_state, IntHolder packet_receiver, DoubleHolder _time_position, DoubleHolder _time_duration, IntHolder keyFrame) throws LibAuthFailedException;

	// 패킷을 디코딩합니다.
	native int decodeVideo(int movie_state, int packet_pointer, IntHolder frame_receiver, DoubleHolder time_position_receiver, DoubleHolder frametime_holder) throws LibAuthFailedException;
	native int decodeAudio(int movie_state, int packet_pointer, IntHolder frame_receiver, IntHolder size_receiver, DoubleHolder time_position_receiver) throws LibAuthFailedException;

	// DecodeVideo 로부터 넘어온 frame_pointer 를 텍스처/버퍼로 가져옵니다.
	native int loadTexture(int movie_state, int frame_pointer, int texYId, int texUId, int texVId, int texYWidth, int texYHeight) throws LibAuthFailedException;
	native ByteBuffer getYUVBuffer(int movie_state, int frame_pointer, int index) throws LibAuthFailedException;

	// 동영상 정보 및 위치 관련 JNI
	native double getMovieDuration(int movie_state) throws LibAuthFailedException;
	native int[] getMovieInfo(int movie_state) throws LibAuthFailedException;
	native int seek(int movie_state, double _time_sec) throws LibAuthFailedException;
	native int isEOF(int movie_state) throws LibAuthFailedException;

	
	
	// SoundTouch 및 오디오 출력 관련 JNI
	native int init() throws LibAuthFailedException;

	// SoundTouch로 오디오 샘플을 보냅니다.
	native int putAudioSample(int movie_state, int audiobuf_ptr, int bufsize_in_byte) throws LibAuthFailedException;
	
	// SoundTouch에서 처리된 오디오 샘플을 받습니다.
	native int receiveAudioSample(int movie_state, IntHolder shortarr_ptr, IntHolder size_in_byte) throws LibAuthFailedException;
	
	native short[] getShortArrayFromAudioSample(int movie_state, int shortarr_ptr, int size_in_byte) throws LibAuthFailedException;

	// 재생을 중단 (pause) 합니다.
	native int pause(int movie_state, boolean bpause) throws LibAuthFailedException;
	
	
	// 코덱 관련 JNI
	//
	// 넘겨받은 프레임/버퍼/패킷 포인터를 해제시킵니다.
	native int dropVideoFrame(int movie_state, int frame_pointer) throws LibAuthFailedException;
	native int dropAudioBuffer(int movie_state, int pointer) throws LibAuthFailedException;
	native int dropPacket(int movie_state, int packet_pointer) throws LibAuthFailedException;

	
	// 다운로드한 데이터를 네이티브 라이브러리에 제공합니다.
	native int putDownloadBuffer(ByteBuffer directbuffer);
	native ByteBuffer receiveProcessedBuffer();

}
