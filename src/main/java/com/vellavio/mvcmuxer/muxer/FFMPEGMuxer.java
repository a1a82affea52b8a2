/*
 * Records to an MP4 file through a native muxer reached over JNI; the Java side holds only the
 * track settings, a native handle and the last reported status. The add-channel methods store
 * settings, and start() creates the native muxer and passes it the audio settings, the video
 * settings and the path, in that order. Later calls forward to the handle while the status allows.
 * mStatus changes only in the observer that the native side calls, which forwards every status to
 * the listener and drops the handle on Failed or Completed. Enum ordinals cross the boundary as
 * ints, so reordering MediaType, AVType, AudioFormat or Status changes the values exchanged.
 */
package com.vellavio.mvcmuxer.muxer;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.AVType;
import com.vellavio.mvcmuxer.base.AudioFormat;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

class FFMPEGMuxer extends IMuxer {
    private static final String TAG = "FFMPEGMuxer";

    /**
     * 0 means no native muxer; every forwarding method checks this before calling native code.
     */
    private long mNativeEncoderHandler = 0;
    private boolean isSetAudioChannel = false;
    private boolean isSetVideoChannel = false;

    private int mChannels;
    private int mSampleSize;
    private AudioFormat mAudioFormat;
    private byte[] mAudioMateData;

    private MediaType mSrcType;
    private MediaType mEncodeType;
    private int mWidth;
    private int mHeight;
    private int mFps;
    private byte[] mVideoMateData;

    public FFMPEGMuxer() {
    }

    /**
     * Native statuses arrive as Status ordinals; those before RealStart become mStatus, while
     * RealStart and later values are only passed on to the listener.
     */
    private FFMPEGMuxerObserver mObserver = new FFMPEGMuxerObserver() {
        @Override
        public void onStatusChanged(int status) {
            if( status < Status.RealStart.ordinal() ){
                mStatus = Status.values()[status];
            }

            if( mStatusChangedListener != null ){
                mStatusChangedListener.onStatusChanged(Status.values()[status]);
            }

            // After Failed or Completed the handle is forgotten, so the other methods stop
            // forwarding and start() may create a new muxer.
            if( mStatus == Status.Failed || mStatus == Status.Completed ){
                mNativeEncoderHandler = 0;
            }
        }
    };

    // =========================================================================
    // public synchronized boolean addAudioChannel 方法
    // 功能描述：添加音频通道
    // 参数描述：
    //      audioType       音频编码器类型
    //      channelCount    音频采样通道数
    //      sampleSize      音频采样率
    //      audioFormat     音频采样位数
    //      mateData        编码元数据
    // 返回值：添加成功返回true
    // =========================================================================
    @Override
    public synchronized boolean addAudioChannel(MediaType audioType, int channelCount, int sampleSize, AudioFormat audioFormat, byte[] mateData){
        if( audioType != MediaType.AAC ){
            return false;
        }

        // Stored until start(); nothing here resets these, so later recordings reuse the same
        // audio settings unless they are replaced.
        this.mChannels = channelCount;
        this.mSampleSize = sampleSize;
        this.mAudioFormat = audioFormat;
        this.mAudioMateData = mateData;
        this.isSetAudioChannel = true;
        return true;
    }

    // =========================================================================
    // public synchronized boolean addVideoChannel 方法
    // 功能描述：添加视频流通道，可以使用此方法切换视频流分辨率
    // 参数描述：
    //      srcType         采集源数据类型
    //      encodeType      目标编码类型
    //      width           视频帧像素宽度
    //      height          视频帧像素高度
    //      fps             视频帧率
    //      mateData       视频编码元数据
    // 返回值：添加成功返回true
    // =========================================================================
    @Override
    public synchronized boolean addVideoChannel(MediaType srcType, MediaType encodeType, int width, int height, int fps, byte[] mateData){
        this.mSrcType = srcType;
        this.mEncodeType = encodeType;
        this.mWidth = width;
        this.mHeight = height;
        this.mFps = fps;
        this.mVideoMateData = mateData;
        // Video settings are required: start() refuses without them.
        this.isSetVideoChannel = true;
        return true;
    }

    // =========================================================================
    // public synchronized boolean start 方法
    // 功能描述：开始 MP4 录制
    // 参数描述：
    //      filePath        录制文件路径
    //      listener        状态变化监听器
    // 返回值：start成功返回true
    // =========================================================================
    @Override
    public synchronized boolean start(String filePath, IStatusChangedListener listener){
        // Refuses only while a live handle is in Start, Running or Pausing.
        if( mStatus == Status.Start || mStatus == Status.Running || mStatus == Status.Pausing ){
            // A status left over with a zero handle does not block a new start.
            if( mNativeEncoderHandler != 0 ){
                return false;
            }
        }

        if( filePath == null || filePath.isEmpty() ){
            return false;
        }

        if( !isSetVideoChannel ){
            return false;
        }

        this.mStatusChangedListener = listener;

        // A new native muxer is created on every successful pass through these checks; the
        // observer is registered with it.
        this.mNativeEncoderHandler = CreateNativeMuxer(mObserver);
        //设置了音频数据
        if( isSetAudioChannel ){
            // Any non-zero result stops and forgets the handle and reports Failed directly,
            // without changing mStatus.
            int audioStatus = this.AddAudioChannel(mNativeEncoderHandler, mChannels, mSampleSize, this.mAudioFormat.ordinal(), this.mAudioMateData, mAudioMateData.length);
            if( audioStatus != 0 ){
                Stop(mNativeEncoderHandler);
                mNativeEncoderHandler = 0;
                if( this.mStatusChangedListener != null ){
                    this.mStatusChangedListener.onStatusChanged(Status.Failed);
                }
                return false;
            }
        }

        if( isSetVideoChannel ){
            int videoStatus = this.AddVideoChannel(mNativeEncoderHandler, this.mSrcType.ordinal(), this.mEncodeType.ordinal(), this.mWidth, this.mHeight, this.mFps, this.mVideoMateData,mVideoMateData.length);
            if( videoStatus != 0 ){
                Stop(mNativeEncoderHandler);
                mNativeEncoderHandler = 0;
                if( this.mStatusChangedListener != null ){
                    this.mStatusChangedListener.onStatusChanged(Status.Failed);
                }
                return false;
            }
        }

        // Success returns true without setting mStatus; the status arrives later through the
        // observer.
        int startStatus = this.Start(mNativeEncoderHandler, filePath);
        if( startStatus != 0 ){
            Stop(mNativeEncoderHandler);
            mNativeEncoderHandler = 0;
            if( mStatusChangedListener != null ){
                mStatusChangedListener.onStatusChanged(Status.Failed);
            }
            return false;
        }

        return true;
    }

    // =========================================================================
    // public boolean stop 方法
    // 功能描述：如果正在录制mp4，那么停止录制
    // 参数描述：
    //      无
    // 返回值：如果成功执行停止操作返回true
    // =========================================================================
    @Override
    public synchronized boolean stop(){
        if( mStatus == Status.Start || mStatus == Status.Running || mStatus == Status.Pausing ){
            if( mNativeEncoderHandler != 0 ){
                // mStatus is left unchanged here, and the handle is forgotten immediately.
                Stop(mNativeEncoderHandler);
                mNativeEncoderHandler = 0;
                return true;
            }
        }
        return false;
    }


    // =========================================================================
    // public synchronized boolean writeData 方法
    // 功能描述：写入录制数据
    // 参数描述：
    //      type                数据类型（音频或视频）
    //      data                需要写入的数据
    //      isVideoKeyFrames    如果是视频的IFrame，那么参数为true
    //      timeStamp           数据时间戳
    // 返回值：写入成功返回true
    // =========================================================================
    @Override
    public synchronized boolean writeData(AVType type, byte[] data, boolean isVideoKeyFrames, long timeStamp){

        if( mNativeEncoderHandler != 0 && (mStatus == Status.Start || mStatus == Status.Running || mStatus == Status.Pausing) ){
            byte[] cacheData = new byte[data.length];
            System.arraycopy(data,0, cacheData,0, data.length);
            // Native code returns 0 on success; any other value, or a call made in the wrong
            // state, gives false.
            int result = this.WriteData(mNativeEncoderHandler, type.ordinal(), data, data.length,  isVideoKeyFrames ? 1 : 0, timeStamp);
            if( result == 0 ){
                return true;
            }
        }

        return false;
    }


    // =========================================================================
    // public long getCacheSize 方法
    // 功能描述：获取当前需要写入文件缓存大小
    // 参数描述：
    //      无
    // 返回值：缓存大小，未在录制时返回-1
    // note : native 层获取
    // =========================================================================
    @Override
    public long getCacheSize() {
        if( mNativeEncoderHandler != 0 && (mStatus == Status.Start || mStatus == Status.Running) ){
            // The buffered size is kept by the native side; Pausing returns -1.
            return GetCacheSize(mNativeEncoderHandler);
        }
        return -1;
    }


    // =========================================================================
    // public synchronized boolean pause 方法
    // 功能描述：暂停当前的录制
    // 参数描述：
    //      endTimeStamp    当前段的结束时间戳
    // 返回值：暂停成功返回true
    // =========================================================================
    @Override
    public synchronized boolean pause(long endTimeStamp){
        // A second pause while Pausing is refused.
        if( mNativeEncoderHandler != 0 && mStatus == Status.Pausing ){
            return false;
        }

        if( mNativeEncoderHandler != 0 && (mStatus == Status.Start || mStatus == Status.Running) ){
            return Pause(mNativeEncoderHandler, endTimeStamp) == 0;
        }

        return false;
    }


    // =========================================================================
    // public synchronized boolean reStart 方法
    // 功能描述：重新启动录制
    // 参数描述：
    //      startTimeStamp  新段的开始时间戳
    // 返回值：重新启动成功返回true
    // =========================================================================
    @Override
    public synchronized boolean reStart(long startTimeStamp){
        if( mNativeEncoderHandler != 0 && mStatus == Status.Pausing ){
            // Resumes only from Pausing; success means the native call returned 0.
            return ReStart(mNativeEncoderHandler, startTimeStamp) == 0;
        }
        return false;
    }

    /**
     * Returns the handle stored in mNativeEncoderHandler; the int-returning calls below report
     * success as 0.
     */
    private native long CreateNativeMuxer(FFMPEGMuxerObserver observer);
    private native int AddAudioChannel(long handle, int channelCount, int sampleSize, int audioFormat,
                                       byte[] mateData, int mateDataLen);
    private native int AddVideoChannel(long handle, int srcType, int encodeType,
                                       int width, int height, int fps, byte[] mateData, int mateDataLen);

    private native int Start(long handle, String saveFileName);
    private native int WriteData(long handle, int type, byte[] data, int dataLen, int flag, long timeStamp);
    private native int Stop(long handle);
    private native long GetCacheSize(long handle);

    private native int Pause(long handle, long endTimeStamp);

    private native int ReStart(long handle, long startTimeStamp);


    //监听器
    public interface FFMPEGMuxerObserver{
        void onStatusChanged(int newStatus);
    }
}
