/*
 * Records camera frames, with optional microphone audio, into a file. startMuxer builds the muxer
 * and the audio input that feeds an audio encoder. Unless frames are already H.264/H.265, it also
 * builds an H.264 video encoder, with a pixel-format converter in front when the encoder cannot
 * take the input layout. writeData pushes each frame into that chain, or straight into the muxer
 * for pre-encoded video. Each encoder registers its channel on its first output, and the file
 * opens once every expected channel exists. Failure and completion travel back through status
 * callbacks, stopping the remaining stages and reaching the MuxerResultListener.
 */
package com.vellavio.muxer;

import android.media.AudioDeviceInfo;

import com.vellavio.audioencoder.AudioEncoderFactory;
import com.vellavio.audioencoder.IAudioEncoder;
import com.vellavio.audioinput.AudioInputFactory;
import com.vellavio.audioinput.AudioVolumeListener;
import com.vellavio.audioinput.IAudioInput;
import com.vellavio.base.AVType;
import com.vellavio.base.AudioFormat;
import com.vellavio.base.IAVDataUpdateListener;
import com.vellavio.base.MediaType;
import com.vellavio.base.ProgrammeType;
import com.vellavio.base.Status;
import com.vellavio.convert.ConverterFactory;
import com.vellavio.convert.IConverter;
import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.videoencoder.IVideoEncoder;
import com.vellavio.videoencoder.VideoEncoderFactory;

public class MuxerHelper {
    static {
        // Loads the native mvcffmpeg library once, when the class is initialised.
        System.loadLibrary("mvcffmpeg");
    }
    /**
     * All three switches are false, so the FFMPEG muxer and both FFMPEG encoders are used. Each
     * later flag copies the one before it, so changing this first one flips all three together.
     */
    public final static Boolean USE_ANDROID_MEDIAMUXER = false;//是否使用安卓内置复用器
    public final static Boolean USE_ANDROID_AUDIO_ENCODER = USE_ANDROID_MEDIAMUXER;//是否使用安卓内置音频编码器
    public final static Boolean USE_ANDROID_VIDEO_ENCODER = USE_ANDROID_AUDIO_ENCODER;//是否使用安卓内置视频编码器
    public static final int ERROR_UNSUPPORTED = -1;
    public static final int ERROR_MUXER_NOT_START = -10;
    public static final int ERROR_MUXER_HAS_START = -11;
    /**
     * Error codes are negative, and each stage owns a band running from its base value down to its
     * _END value. For example, the audio encoder band is -20000 to -20002. onMuxerFailed tests
     * these bands to decide which stages to stop.
     */
    public static final int ERROR_AUDIO_INPUT = -10000;
    public static final int ERROR_START_AUDIO_INPUT = -10001;
    public static final int ERROR_AUDIO_INPUT_END = -10001;
    public static final int ERROR_AUDIO_ENCODER = -20000;
    public static final int ERROR_CREATE_AUDIO_ENCODER = -20001;
    public static final int ERROR_START_AUDIO_ENCODER = -20002;
    public static final int ERROR_AUDIO_ENCODER_END = -20002;
    public static final int ERROR_VIDEO_ENCODER = -30000;
    public static final int ERROR_CREATE_VIDEO_ENCODER = -30001;
    public static final int ERROR_START_VIDEO_ENCODER = -30002;
    public static final int ERROR_VIDEO_ENCODER_END = -30002;
    public static final int ERROR_CONVERTER = -40000;
    public static final int ERROR_CREATE_CONVERTER = -40001;
    public static final int ERROR_START_CONVERTER = -40002;
    public static final int ERROR_CONVERTER_END = -40002;
    public static final int ERROR_MUXER = -50000;
    public static final int ERROR_CREATE_MUXER = -50001;
    public static final int ERROR_START_MUXER = -50002;
    public static final int ERROR_MUXER_END = -50002;
    private static final String TAG = "MuxerHelper";
    private final int mWidth;
    private final int mHeight;
    private final int mFps;
    private final boolean mHasAudio;
    private FormatType mVideoType;//视频类型
    private IMuxer mRecordMuxer = null;
    private IConverter mConverter = null;
    private IAudioInput mAudioInput = null;
    private IAudioEncoder mAudioEncoder = null;
    private IVideoEncoder mVideoEncoder = null;
    private boolean mIsAddAudioChannel = false;
    private boolean mIsAddVideoChannel = false;
    /**
     * Audio is fixed at one channel, 44100 Hz, 16-bit PCM. The same three values go to the input,
     * the encoder and the muxer channel, so they always agree.
     */
    private final int mChannels = 1;
    private final int mSampleRate = 44100;
    private final AudioFormat mAudioFormat = AudioFormat.PCM_16_Bit;
    private String mSavePath;
    private AudioDeviceInfo mAudioDeviceInfo;//音频录制通路
    private MvcAudioDeviceInfo mMvcAudioDeviceInfo = null;

    /**
     * Null until a parameter-set frame yields the bytes before its first key-frame unit. It is
     * reset by every startMuxer call.
     */
    private byte[] h26xMateData = null;//h264/h265关键帧前的配置数据
    private MuxerResultListener mMuxerResultListener = null;
    /**
     * mIsRunning gates writeData, pause and resume. mIsError suppresses onSuccess, so a run that
     * failed is reported only through onError even when the muxer later completes.
     */
    private boolean mIsRunning = false;
    private boolean mIsError = false;
    /**
     * While paused, video frames and audio samples stamped at or after mPauseTimeStamp are dropped
     * before encoding, while anything stamped earlier still passes.
     */
    private boolean mPause = false;
    private long mPauseTimeStamp = 0;
    /**
     * Held while a channel flag is set and the file start is attempted, so the audio and video
     * registration paths run one at a time.
     */
    private final Object mChannelLock = new Object();
    /**
     * Upper bound in bytes: 300 × 1024 × 1024 = 314,572,800. It caps the data queued in the video
     * encoder plus the converter, and raw frames arriving above it are dropped.
     */
    public final static int CACHE_VIDEO_ENCODE = 300 * 1024 * 1024;

    /**
     * Marks the run failed and stops the stages still running, chosen by error band. Audio-input,
     * audio-encoder and muxer errors stop the head of the video chain: the converter, else the
     * encoder, else the muxer. Audio-encoder and muxer errors also stop the audio input, but an
     * audio-input error does not, since that stage already failed. Converter errors stop only the
     * audio input, and video-encoder errors stop the audio input and converter. Example: -40000
     * lies in -40000..-40002, so only the audio input is stopped.
     */
    private void onMuxerFailed(String savePath,int errorNo){
        mIsRunning = false;
        mIsError = true;
        if((errorNo<=ERROR_AUDIO_INPUT && errorNo>=ERROR_AUDIO_INPUT_END) ||
                (errorNo<=ERROR_AUDIO_ENCODER && errorNo>=ERROR_AUDIO_ENCODER_END) ||
                (errorNo<=ERROR_MUXER && errorNo>=ERROR_MUXER_END)){
            if((errorNo<=ERROR_AUDIO_ENCODER && errorNo>=ERROR_AUDIO_ENCODER_END) ||
                    (errorNo<=ERROR_MUXER && errorNo>=ERROR_MUXER_END)) {
                if (mAudioInput != null)
                    mAudioInput.stop();
            }
            // Only the first stage is stopped here; its Completed callback stops the next one,
            // which passes end of stream down to the muxer.
            if(mConverter!=null)
                mConverter.stop();
            else if(mVideoEncoder!=null)
                mVideoEncoder.stop();
            else if(mRecordMuxer !=null)
                mRecordMuxer.stop();
        }else if((errorNo<=ERROR_CONVERTER && errorNo>=ERROR_CONVERTER_END)){
            if (mAudioInput != null)
                mAudioInput.stop();
        }else if((errorNo<=ERROR_VIDEO_ENCODER && errorNo>=ERROR_VIDEO_ENCODER_END)){
            if (mAudioInput != null)
                mAudioInput.stop();
            if(mConverter !=null)
                mConverter.stop();
        }
        if(mMuxerResultListener !=null)
            mMuxerResultListener.onError(savePath,errorNo);
    }
    /**
     * With a non-null device, prepareAudio asks the input factory with false and sets it as the
     * preferred device; with null it asks with true.
     */
    public MuxerHelper(FormatType videoType, int width, int height, int fps, boolean hasAudio, AudioDeviceInfo audioDeviceInfo){
        mWidth = width;
        mHasAudio = hasAudio;
        mHeight = height;
        mFps = fps;
        mVideoType = videoType;
        mAudioDeviceInfo = audioDeviceInfo;
    }
    /**
     * mAudioDeviceInfo stays null with this constructor, so prepareAudio asks the input factory
     * with true and passes this description on instead.
     */
    public MuxerHelper(FormatType videoType, int width, int height, int fps, boolean hasAudio, MvcAudioDeviceInfo mvcAudioDeviceInfo){
        mWidth = width;
        mHasAudio = hasAudio;
        mHeight = height;
        mFps = fps;
        mVideoType = videoType;
        mMvcAudioDeviceInfo = mvcAudioDeviceInfo;
    }
    /**
     * Read only by startMuxer and prepareVideo, so a change takes effect on the next startMuxer
     * call; writeData goes by each frame's own type.
     */
    public void setVideoType(FormatType videoType){
        mVideoType = videoType;
    }
    public interface MuxerResultListener{
        void onError(String filePath,int errorNo);
        void onStart(String filePath);
        void onSuccess(String filePath);
    }
    /**
     * Returns 0 once the pipeline is ready, or a negative error code. mIsRunning is set only on
     * success, so a failed attempt can be retried. The file is not opened here but in
     * startMuxer(String), once every expected channel is added.
     */
    public synchronized int startMuxer(String savePath, MuxerResultListener muxerResultListener){
        // A call while running is refused with -11 and leaves the running stages alone.
        if(mIsRunning)
            return ERROR_MUXER_HAS_START;
        // Per-run state is cleared so that a previous recording's metadata, converter, encoder or
        // pause point cannot carry into this one.
        mIsAddAudioChannel = false;
        mIsAddVideoChannel = false;
        mIsRunning = false;
        mIsError = false;
        mPause = false;
        mPauseTimeStamp = 0;
        mConverter = null;
        mVideoEncoder = null;
        mMuxerResultListener = muxerResultListener;
        h26xMateData = null;
        mSavePath = savePath;
        if(USE_ANDROID_MEDIAMUXER)
            mRecordMuxer = MuxerFactory.create(ProgrammeType.MediaCodec);
        else
            mRecordMuxer = MuxerFactory.create(ProgrammeType.FFMPEG);
        if(mRecordMuxer == null)
            return ERROR_CREATE_MUXER;
        if(mHasAudio) {
            int nErrorNo = prepareAudio(savePath);
            if(nErrorNo!=0)
                return nErrorNo;
        }
        // H.264/H.265 input skips encoding entirely: no encoder is built, and writeData registers
        // the video channel from the stream's own parameter sets.
        if (mVideoType != FormatType.H264 && mVideoType != FormatType.H265) {
            int nErrorNo = prepareVideo(savePath);
            if(nErrorNo!=0) {
                // Audio stages may already be running, and they are stopped because the caller
                // gets only the error code while mIsRunning stays false.
                if(mAudioInput!=null)
                    mAudioInput.stop();
                if(mAudioEncoder!=null)
                    mAudioEncoder.stop();
                return nErrorNo;
            }
        }
        mIsRunning = true;
        return 0;
    }
    /**
     * Ignored before a successful startMuxer and after stop. The frame bytes up to getFrameSize
     * are copied, so later stages hold their own array.
     */
    public synchronized void writeData(Frame frame){
        if(!mIsRunning)
            return;
        if(mRecordMuxer==null)
            return;
        FormatType dataType = frame.getType();
        byte[] data = new byte[frame.getFrameSize()];
        System.arraycopy(frame.getFrame(),0,data,0,frame.getFrameSize());
        long timeStamp = frame.getTimeStamp();
        // Pass-through for already encoded video. Frames are dropped until one carrying parameter
        // sets yields metadata. After that, frames holding an IDR or IRAP unit are written as key frames.
        if (dataType == FormatType.H264 || dataType == FormatType.H265) {
            if(h26xMateData ==null){
                getMateData(frame);
            }
            // Only the first frame after metadata is found adds the channel. The file opens here
            // if audio is off or its channel is already registered; until then, frames are
            // dropped.
            if(h26xMateData !=null && !mIsAddVideoChannel) {
                MediaType dataInputType = dataType == FormatType.H264?MediaType.H264:MediaType.H265;
                mRecordMuxer.addVideoChannel(MediaType.YUV420P, dataInputType, mWidth, mHeight, mFps, h26xMateData);
                synchronized (mChannelLock) {
                    mIsAddVideoChannel = true;
                    startMuxer(mSavePath);
                }
            }
            if(mIsAddVideoChannel)
                mRecordMuxer.writeData(AVType.Video,data,getMateDataOffset(dataType, data, data.length) >= 0,timeStamp);
        }else {
            // Back-pressure: for example, 200 MiB queued in the encoder plus 120 MiB in the
            // converter gives 320 MiB, which exceeds 300 MiB, so the frame is dropped rather than
            // queued.
            if (mVideoEncoder != null) {
                long cacheSize = mVideoEncoder.getCacheSize();
                if (mConverter != null)
                    cacheSize += mConverter.getCacheSize();
                if (cacheSize > CACHE_VIDEO_ENCODE) {
                    return;
                }
            }
            // Raw frames enter at the converter when one exists, otherwise directly at the
            // encoder.
            if (mConverter != null) {
                if (!mPause || timeStamp < mPauseTimeStamp)
                    mConverter.convert(data, timeStamp);
            } else if (mVideoEncoder != null) {
                if (!mPause || timeStamp < mPauseTimeStamp)
                    mVideoEncoder.writeData(data, timeStamp);
            }
        }
    }
    /**
     * Stops the audio input and the head of the video chain. Their Completed callbacks stop the
     * later stages, and the muxer's Completed then reports onSuccess unless an error occurred.
     * With pass-through video there is no converter or encoder, so the muxer is stopped directly.
     */
    public synchronized void stop(){
        mIsRunning = false;
        if(mAudioInput!=null)
            mAudioInput.stop();
        if(mConverter!=null)
            mConverter.stop();
        else if(mVideoEncoder!=null)
            mVideoEncoder.stop();
        else if(mRecordMuxer!=null)
            mRecordMuxer.stop();
    }
    /**
     * Maps the frame layout to a raw media type: YUY2, YUV422P, or otherwise YUV420P. It then
     * builds an H.264 encoder, returning 0 or a create/start error code.
     */
    private int prepareVideo(String savePath){
        MediaType videoInputDataType = MediaType.YUV420P;
        if (mVideoType == FormatType.YUY2)
            videoInputDataType = MediaType.YUY2;
        else if(mVideoType == FormatType.I422)
            videoInputDataType = MediaType.YUV422P;
        if(USE_ANDROID_VIDEO_ENCODER)
            mVideoEncoder = VideoEncoderFactory.create(ProgrammeType.MediaCodec);
        else
            mVideoEncoder = VideoEncoderFactory.create(ProgrammeType.FFMPEG);
        if(mVideoEncoder == null)
            return ERROR_CREATE_VIDEO_ENCODER;
        //判断是否需要转码
        MediaType videoEncodeDataType = videoInputDataType;
        // Example: I422 input gives YUV422P. If the encoder rejects YUV422P to H264, the converter
        // turns each frame into YUV420P and forwards it, and the encoder is started with YUV420P
        // input.
        if(!mVideoEncoder.isSupported(videoEncodeDataType, MediaType.H264)){
            //需要转码成yuv420
            videoEncodeDataType = MediaType.YUV420P;
            mConverter = ConverterFactory.create(ProgrammeType.FFMPEG);
            if(!mConverter.start(videoInputDataType, videoEncodeDataType, mWidth, mHeight,
                    (dataType, data, keyFrame, timeStamp) -> mVideoEncoder.writeData(data,timeStamp), status -> {
                        // A converter failure reports the error and stops the encoder. Normal
                        // completion stops the encoder too, so end of stream reaches the muxer
                        // through the encoder's own Completed callback.
                        if(status == Status.Failed) {
                            onMuxerFailed(savePath,ERROR_CONVERTER);
                            if(mVideoEncoder!=null)
                                mVideoEncoder.stop();
                        }else if(status == Status.Completed){
                            if(mVideoEncoder!=null)
                                mVideoEncoder.stop();
                        }
                    }))
                return ERROR_START_CONVERTER;
        }
        //启动视频编码器
        MediaType finalVideoInputDataType = videoEncodeDataType;
        if(!mVideoEncoder.start(finalVideoInputDataType, MediaType.H264, mWidth, mHeight, mFps, new IAVDataUpdateListener() {
            // Makes channel registration happen once, on the first encoded packet, reading the
            // encoder's metadata at that moment.
            private boolean prepareFinish = false;
            @Override
            public void onAVDataUpdate(MediaType inputDataType, byte[] data, boolean keyFrame, long timeStamp) {
                if(!prepareFinish){
                    prepareFinish = true;
                    mRecordMuxer.addVideoChannel(finalVideoInputDataType,inputDataType,mWidth,mHeight,mFps,mVideoEncoder.getMateData());
                    synchronized (mChannelLock) {
                        mIsAddVideoChannel = true;
                        startMuxer(savePath);
                    }
                }
                if(mRecordMuxer !=null)
                    mRecordMuxer.writeData(AVType.Video, data, keyFrame, timeStamp);
            }
        }, status -> {
            // Encoder failure reports the error and stops the muxer. Completion also stops the
            // muxer, whose Completed status then yields onSuccess.
            if(status == Status.Failed){
                onMuxerFailed(savePath,ERROR_VIDEO_ENCODER);
                if(mRecordMuxer !=null)
                    mRecordMuxer.stop();
            }
            else if(status == Status.Completed){
                if(mRecordMuxer !=null)
                    mRecordMuxer.stop();
            }
        })){
            // The converter was already started, so it is stopped before the error is returned.
            if(mConverter!=null)
                mConverter.stop();
            return ERROR_START_VIDEO_ENCODER;
        }
        return 0;
    }
    /**
     * Builds the audio encoder and the audio input; input samples feed the encoder, and its first
     * output registers the audio channel. The encoder starts before the input, so the input
     * callback always has a running encoder to write to. Returns 0 or a create/start error code.
     */
    private int prepareAudio(String savePath){
        if(USE_ANDROID_AUDIO_ENCODER)
            mAudioEncoder = AudioEncoderFactory.create(ProgrammeType.MediaCodec);
        else
            mAudioEncoder = AudioEncoderFactory.create(ProgrammeType.FFMPEG);
        if(mAudioEncoder == null)
            return ERROR_CREATE_AUDIO_ENCODER;
        mAudioInput = AudioInputFactory.create(mAudioDeviceInfo==null);
        if(mAudioDeviceInfo!=null)
            mAudioInput.setPreferredDevice(mAudioDeviceInfo);
        if(mMvcAudioDeviceInfo!=null)
            mAudioInput.setMvcAudioDeviceInfo(mMvcAudioDeviceInfo);
        if(!mAudioEncoder.start(mChannels, mSampleRate, mAudioFormat, new IAVDataUpdateListener() {
            private boolean prepareFinish = false;
            @Override
            public void onAVDataUpdate(MediaType inputDataType, byte[] data, boolean keyFrame, long timeStamp) {
                if(!prepareFinish){
                    prepareFinish = true;
                    mRecordMuxer.addAudioChannel(inputDataType,mChannels,mSampleRate,mAudioFormat,mAudioEncoder.getMateData());
                    synchronized (mChannelLock) {
                        mIsAddAudioChannel = true;
                        startMuxer(savePath);
                    }
                }
                if(mRecordMuxer !=null)
                    mRecordMuxer.writeData(AVType.Audio, data, keyFrame, timeStamp);
            }
        }, status -> {
            // An encoder failure only reports here; onMuxerFailed then stops the audio input and
            // the head of the video chain.
            if(status == Status.Failed){
                onMuxerFailed(savePath,ERROR_AUDIO_ENCODER);
            }
        })){
            return ERROR_START_AUDIO_ENCODER;
        }
        if(!mAudioInput.start(mChannels, mSampleRate, mAudioFormat, (dataType, data, keyFrame, timeStamp) -> {
            // Same pause filter as video: samples stamped before the pause point still reach the
            // encoder.
            if(!mPause || timeStamp<mPauseTimeStamp)
                mAudioEncoder.writeData(data, timeStamp);
        }, status -> {
            // Input failure reports the error and stops the encoder. Input completion, as after
            // stop(), stops the encoder as well.
            if(status == Status.Failed) {
                onMuxerFailed(savePath,ERROR_AUDIO_INPUT);
                if(mAudioEncoder!=null)
                    mAudioEncoder.stop();
            }else if(status == Status.Completed){
                if(mAudioEncoder!=null)
                    mAudioEncoder.stop();
            }
        })){
            mAudioEncoder.stop();
            return ERROR_START_AUDIO_INPUT;
        }
        return 0;
    }
    /**
     * Works only after startMuxer with audio has created the input. Before that, or for video-only
     * recording, it returns false.
     */
    public boolean setAudioVolumeListener(AudioVolumeListener audioVolumeListener){
        if(mAudioInput!=null) {
            mAudioInput.setAudioVolumeListener(audioVolumeListener);
            return true;
        }else
            return false;
    }
    /**
     * Opens the file only when every expected channel is registered: always video, plus audio when
     * mHasAudio. On Start, it informs the listener and asks the video encoder for a key frame. A
     * refused start reports -50002, which lies in the muxer band.
     */
    private void startMuxer(String savePath){
        if(mHasAudio){
            if(!mIsAddVideoChannel || !mIsAddAudioChannel)
                return;
        }else{
            if(!mIsAddVideoChannel)
                return;
        }
        if(!mRecordMuxer.start(savePath, status -> {
            if(status == Status.Start) {
                if (mMuxerResultListener != null)
                    mMuxerResultListener.onStart(mSavePath);
                if (mVideoEncoder != null) {
                    mVideoEncoder.requestKeyFrame();
                }
            }else if(status == Status.Failed) {
                onMuxerFailed(savePath,ERROR_MUXER);
            }else if(status == Status.Completed) {
                if(mMuxerResultListener!=null && !mIsError)
                    mMuxerResultListener.onSuccess(mSavePath);
            }
        }))
            onMuxerFailed(savePath,ERROR_START_MUXER);
    }
    /**
     * Reads the NAL type that follows a four-byte start code at byte 4. Examples: 0x67 & 0x1F = 7
     * for H.264, and (0x40 & 0x7E) >> 1 = 32 for H.265. Offset 0 or -1 leaves h26xMateData null,
     * so the next frame is tried.
     */
    private void getMateData(Frame frame){
        //获取关键帧：
        int offset = 0;
        if(frame.getType() == FormatType.H264){
            int m_nalType = frame. getFrame()[4] & 0x1F;
            if (m_nalType == 7 || m_nalType == 8){
                offset = getMateDataOffset(frame.getType(), frame.getFrame(), frame.getFrameSize());
            }
        }else{
            int m_nalType = (frame. getFrame()[4] & 0x7E) >> 1;
            if (m_nalType == 32 || m_nalType == 33 || m_nalType == 34){
                offset = getMateDataOffset(frame.getType(), frame.getFrame(), frame.getFrameSize());
            }
        }
        if(offset>0) {
            h26xMateData = new byte[offset];
            System.arraycopy(frame.getFrame(), 0, h26xMateData, 0, offset);
        }
    }
    /**
     * Returns the index of the 00 00 01 start code that opens the first key-frame unit, or -1. The
     * scan runs only if data begins with a three- or four-byte start code. Since the three-byte
     * pattern is matched, a zero byte before it stays at the end of the earlier bytes.
     */
    private int getMateDataOffset(FormatType videoType, byte[] data, int length){
        int findStart = 0;
        if((data[0]&0xFF)==0 &&(data[1]&0xFF)==0 &&(data[2]&0xFF)==1){
            findStart = 3;
        }
        if((data[0]&0xFF) == 0 && (data[1]&0xFF) == 0 && (data[2]&0xFF) == 0 && (data[3]&0xFF) == 1 ||
            findStart>0){
            int i = 0;
            //查找起始码 00 00 01 后的关键帧
            while(i<length/2-5){
                if((data[i]&0xFF) == 0 && (data[i+1]&0xFF) == 0 && (data[i+2]&0xFF) == 1) {
                    if (videoType == FormatType.H264) {
                        int m_nalType = data[i+3] & 0x1F;
                        if (m_nalType == 5)
                            return i;
                    } else {
                        int m_nalType = (data[i+3] & 0x7E) >> 1;
                        // Example: header byte 0x26 gives (0x26 & 0x7E) >> 1 = 19, within 16–21,
                        // so its start-code index is returned.
                        if (m_nalType == 39 || (m_nalType >= 16 && m_nalType <= 21))
                            return i;
                    }
                    i += 3;
                }else if((data[i+2]&0xFF) != 0){
                    i += 3;
                }else if((data[i+1]&0xFF) == 0){
                    i++;
                }else{
                    i += 2;
                }
            }
        }
        return -1;
    }


    /**
     * Uses the current wall-clock time as the pause point. The pause flag is set only if the muxer
     * accepts, so a refused pause leaves capture running.
     */
    public synchronized boolean pauseMuxer(){
        if(!mIsRunning)
            return false;
        if(mRecordMuxer ==null)
            return false;
        long currentTime= System.currentTimeMillis();
        if(mRecordMuxer.pause(currentTime)){
            mPauseTimeStamp = currentTime;
            mPause = true;
        }else
            return false;
        return true;
    }
    /**
     * Clears the pause only if the muxer accepts. mPauseTimeStamp is left unchanged; it is ignored
     * while mPause is false.
     */
    public synchronized boolean restartMuxer(){
        if(!mIsRunning)
            return false;
        if(mRecordMuxer ==null)
            return false;
        long currentTime= System.currentTimeMillis();
        if(mRecordMuxer.reStart(currentTime)){
            mPause = false;
        }else
            return false;
        return true;
    }
}
