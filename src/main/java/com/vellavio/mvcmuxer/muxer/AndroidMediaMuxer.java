/*
 * Records encoded AAC audio and H.264 or H.265 video into an MP4 file through Android's
 * MediaMuxer, and supports pause and resume by splitting the recording into segments. The
 * add-channel methods build the track formats. start() then spawns a worker thread that creates
 * the muxer, adds the tracks and drains a bounded queue that writeData() fills from the caller's
 * thread. pause() closes the newest MuxerTask and reStart() appends a new one; the worker drops
 * data outside the current segment, waits for a video key frame at each segment start, and holds
 * audio back until video has caught up. Status changes reach the listener from both the calling
 * thread and the worker, and stop() lets the worker drain the queue before the file is finalised.
 */
package com.vellavio.mvcmuxer.muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.AVType;
import com.vellavio.mvcmuxer.base.AudioFormat;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

class AndroidMediaMuxer extends IMuxer {
    private static final String TAG = "AndroidMediaMuxer";

    //使用 MediaMuxer
    private MediaMuxer mMediaMuxer = null;

    private MediaFormat mAudioMediaFormat = null;
    /**
     * -1 means no track; the worker fills these from addTrack, and a negative video index makes
     * audio bypass the wait for video.
     */
    private int mAudioTrackIndex = -1;

    private MediaFormat mVideoMediaFormat = null;
    private int mVideoTrackIndex = -1;

    //保存输入的数据缓存
    private ArrayBlockingQueue mDataQueue = null;
    /**
     * Set by stop(); the worker then leaves its loop on the next empty poll, so data queued before
     * the stop is still written.
     */
    private boolean mUserCallStop = false;
    private boolean mRunning = false;
    private String mFilePath = null;

    //差值的基础时间戳
    private long mBaseTimeStamp = 0;

    //音频采样率，用于计算音频帧的时间戳
    private int mSampleSize = 0;
    /**
     * Must be non-zero before a second segment starts, because the worker divides 1000 by it to
     * get one frame's duration.
     */
    private int mFps = 0;
    /**
     * Bytes of audio held in the worker's local buffer while it waits for video, as reported by
     * getCacheSize(); the worker adds and subtracts as frames enter and leave that buffer.
     */
    private long mCacheSize = 0;


    /**
     * Reset by each worker run; the audio count alone sets audio timestamps in writeMuxerData().
     */
    private int mWriteVideoFrames = 0;
    private int mWriteAudioFrames = 0;

    //分段
    class MuxerTask{
        //时间戳是绝对的时间，那么写入文件的时候需要把这个时间戳转换为相对时间
        long startTimeStamp = 0;
        /**
         * Timestamp of the first key frame written in this segment; buffered audio older than this
         * is discarded.
         */
        long realStartTimeStamp = 0;
        /**
         * endTimeStamp and endFlag are set by pause(); once data passes endTimeStamp with endFlag
         * set, the worker moves to the next segment or drops the data.
         */
        long endTimeStamp = 0;
        /**
         * Starts false and turns true once the segment's first key frame is taken, after which
         * non-key frames are written too.
         */
        boolean waitVideoKeyFrame = false;
        boolean endFlag = false;
    }

    /**
     * The worker always writes into element 0, while pause() closes the last element and reStart()
     * appends. Compound steps lock the list explicitly, since the synchronized wrapper guards only
     * single calls.
     */
    private List<MuxerTask> mMuxerTaskList = Collections.synchronizedList(new ArrayList<MuxerTask>());

    public AndroidMediaMuxer() {
    }

    // =========================================================================
    // public boolean addAudioChannel 方法
    // 功能描述：添加音频通道
    // 参数描述：
    //      audioType       音频编码器类型
    //      channelCount    音频采样通道数
    //      sampleSize      音频采样率
    //      audioFormat     音频采样位数
    //      mateData        音频编码器配置数据
    // 返回值：添加成功返回true
    // =========================================================================
    @Override
    public boolean addAudioChannel(MediaType audioType, int channelCount, int sampleSize, AudioFormat audioFormat, byte[] mateData) {
        // Only AAC is accepted; any other type leaves the previous audio format unchanged.
        if( audioType != MediaType.AAC ){
            return false;
        }

        mAudioMediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleSize,channelCount);
        mAudioMediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        mAudioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // Two channels give 96000 * 2 = 192000 bits per second.
        mAudioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,96000 * channelCount);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024*1024);
        // csd-0 is set only for non-empty meta data; otherwise the format carries no codec config.
        if( mateData != null && mateData.length > 0 ){
            mAudioMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mateData));
        }

        // Used as the sample rate when audio timestamps are computed from frame counts.
        mSampleSize = sampleSize;
        return true;
    }

    // =========================================================================
    // public boolean addVideoChannel 方法
    // 功能描述：添加视频流通道，可以使用此方法切换视频流分辨率
    // 参数描述：
    //      srcType         采集源数据类型
    //      encodeType      目标编码类型
    //      width           视频帧像素宽度
    //      height          视频帧像素高度
    //      fps             视频帧率
    //      mateData        编码器配置数据
    // 返回值：添加成功返回true
    // =========================================================================
    @Override
    public boolean addVideoChannel(MediaType srcType, MediaType encodeType, int width, int height, int fps, byte[] mateData){
        String type = encodeType == MediaType.H264 ? "video/avc" : encodeType == MediaType.H265 ? "video/hevc" : "";
        mVideoMediaFormat = MediaFormat.createVideoFormat(type, width, height);
        mFps = fps;

        // Default kept for source types that the switch below does not list.
        int colorFormat = 0x15;
        switch (srcType) {
            case NV12 :
            case NV21 :
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                break;

            case YUV420P :
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                break;

            case NV16 :
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar;
                break;

            case YUV422P :
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar;
                break;

        }

        mVideoMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        // For example, 1280 x 720 gives 1280 * 720 * 3 = 2764800 bits per second.
        mVideoMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_PROFILE, 1);

        // parse SPS PPS
        if (mateData != null && mateData.length >= 4) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mateData.length; i++)
            {
                stringBuilder.append(" ");
                stringBuilder.append(mateData[i]);
            }

            // Splits H.264 config at the first start code 0,0,0,1 whose next byte has NAL type 8
            // (PPS): everything before that start code goes to csd-0 and everything from it goes
            // to csd-1. For example, with 13 bytes and the PPS start code at byte 7, csd-0 gets
            // bytes 0..6 and csd-1 gets bytes 7..12.
            if (encodeType == MediaType.H264) {
                int headerLength = 4; // 起始码 0,0,0,1 的长度
                int index = -1;
                for (int i = headerLength; i < mateData.length; i++) {
                    // NAL 类型 8 为 PPS
                    if (      mateData[i - 4] == 0
                           && mateData[i - 3] == 0
                           && mateData[i - 2] == 0
                           && mateData[i - 1] == 1
                           && (mateData[i] & 0x1f) == 8 ) {

                        index = i - 4;
                        break;
                    }
                }

                // index stays -1 when no PPS start code is found, so len is 0 and the whole buffer
                // goes to csd-0.
                int len = (index >= 0) ? mateData.length - index : 0;
                if(len > 0){
                    byte[] spsBuffer = new byte[index];
                    byte[] ppsBuffer = new byte[len];
                    System.arraycopy(mateData, 0,spsBuffer,0,spsBuffer.length);

                    System.arraycopy(mateData, index,ppsBuffer,0,len);
                    mVideoMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(spsBuffer));
                    mVideoMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(ppsBuffer));
                } else {
                    mVideoMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mateData));
                }
            } else if (encodeType == MediaType.H265) {
                // H.265 config is passed whole as csd-0, with no splitting.
                mVideoMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mateData));
            }
        }

        return true;
    }


    // =========================================================================
    // private boolean writeMuxerData 方法
    // 功能描述：写入数据到MP4文件
    // 参数描述：
    //      muxerData       需要写入的数据
    // 返回值：如果写成功返回true
    // =========================================================================
    private boolean writeMuxerData(MuxerData muxerData) {
        boolean writeResult = true;
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        mBufferInfo.flags = muxerData.flag;
        mBufferInfo.size = muxerData.data.length;
        mBufferInfo.offset = 0;
        // Timestamps are taken as milliseconds and scaled to microseconds relative to
        // mBaseTimeStamp; base 1000 and timestamp 1040 give 40000 us.
        mBufferInfo.presentationTimeUs = (muxerData.timeStamp - mBaseTimeStamp) * 1000 ;
        ByteBuffer buf = ByteBuffer.wrap(muxerData.data);

        int trackIndex = 0;
        if( muxerData.type == AVType.Video ){
            trackIndex = mVideoTrackIndex;
            mWriteVideoFrames++;
        }
        else{
            trackIndex = mAudioTrackIndex;
            // Audio time ignores the input timestamp and assumes 1024 samples per frame. At 44100
            // Hz, frame 2 gives 2048 / 44100 * 1000000 + 0.5, which truncates to 46440 us.
            float pts = (float)( mWriteAudioFrames++ * 1024 );
            //将文件的播放时间转换为微秒单位
            mBufferInfo.presentationTimeUs = (long)((pts / mSampleSize) * 1000 *  1000 + 0.5);
        }

        try {
            mMediaMuxer.writeSampleData(trackIndex, buf, mBufferInfo);
            // The worker pauses 10 ms after every sample. Any exception from the write or the
            // sleep returns false, and the caller then switches to Failed.
            Thread.sleep(10);
        }catch (Exception e){
            writeResult = false;
        }

        return writeResult;
    }

    // =========================================================================
    // public boolean start 方法
    // 功能描述：启动单独线程开始 MP4 录制
    // 参数描述：
    //      filePath        录制文件路径
    //      listener        状态变化监听器
    // 返回值：start成功返回true
    // =========================================================================
    @Override
    public synchronized boolean start(String filePath, IStatusChangedListener listener) {
        if( filePath == null || filePath.isEmpty() ){
            return false;
        }

        // mRunning is set below while still inside this synchronized method, so a second start()
        // is refused even before the worker thread runs.
        if( mRunning ){
            return false;
        }

        this.mAudioTrackIndex = -1;
        this.mVideoTrackIndex = -1;
        this.mStatusChangedListener = listener;
        this.mFilePath = filePath;

        //如果上次推流任务没有清理，那么这里先清理
        if( mDataQueue != null ){
            mDataQueue.clear();
            mDataQueue = null;
        }
        // Capacity 3000 with fair ordering; once it is full, offer() fails and writeData() returns
        // false.
        mDataQueue = new ArrayBlockingQueue(3000, true);

        mMuxerTaskList.clear();
        // The default segment starts at timestamp 0, so nothing is dropped for being early until
        // reStart() sets a start time.
        mMuxerTaskList.add(new MuxerTask()); //默认插入一个MuxerTask
        this.mUserCallStop = false;
        this.mRunning = true;

        // Reported before the worker runs. writeData() queues data from here on, and the worker
        // drains it once the muxer has started.
        mStatus = Status.Start;
        if( mStatusChangedListener != null ){
            mStatusChangedListener.onStatusChanged(mStatus);
        }


        Thread _record_thread = new Thread(() -> {
            this.mRunning = true;
            this.mBaseTimeStamp = 0;
            this.mWriteVideoFrames = 0;
            this.mWriteAudioFrames = 0;

            this.mCacheSize = 0;

            // Audio waiting for the next written video frame; this list belongs to the worker
            // alone.
            ArrayList<MuxerData> audioBufferQueue = new ArrayList();

            try {
                mMediaMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                this.mStatus = Status.Failed;
                if( mStatusChangedListener != null ){
                    mStatusChangedListener.onStatusChanged(mStatus);
                }
                this.mRunning = false;
                return;
            }

            try{
                if( this.mVideoMediaFormat != null ){
                    this.mVideoTrackIndex = mMediaMuxer.addTrack(this.mVideoMediaFormat);
                }
                if( this.mAudioMediaFormat != null ){
                    this.mAudioTrackIndex = mMediaMuxer.addTrack(this.mAudioMediaFormat);
                }

                // Reached when neither add-channel method was called since the last recording,
                // because the formats are cleared when each recording ends.
                if( this.mAudioTrackIndex < 0 && this.mVideoTrackIndex < 0 ){
                    //没有数据通道，释放创建的 muxer
                    mMediaMuxer.release();
                    this.mStatus = Status.Failed;
                    if( mStatusChangedListener != null ){
                        mStatusChangedListener.onStatusChanged(mStatus);
                    }
                    return;
                }

                this.mMediaMuxer.start();
                synchronized (this) {
                    // Running is reported only if the status is still Start, so a pause() or
                    // stop() made while the muxer was starting is not overwritten.
                    if( this.mStatus == Status.Start ){
                        this.mStatus = Status.Running;
                        if( mStatusChangedListener != null ){
                            mStatusChangedListener.onStatusChanged(mStatus);
                        }
                    }
                }

                long videoLastTimeStamp = 0;

                //遇到视频关键帧开始写视频和音频，在这一段时间内的音频需要缓存起来，在视频关键帧下来后一起写入（剔除关键帧之前的音频）

                recordLoop:
                while (mRunning) {
                    // poll() does not block, so the loop keeps spinning while the queue is empty.
                    MuxerData muxerData = (MuxerData) this.mDataQueue.poll();
                    MuxerTask muxerTask = this.mMuxerTaskList.get(0);
                    // An empty poll, or stop()'s marker whose data is null, ends the loop only
                    // after mUserCallStop is set; writeData() refuses new data once the status is
                    // Stop, so the queue is drained first.
                    if( muxerData ==  null || muxerData.data == null ){
                        if( mUserCallStop ){
                            //用户调用了停止，且数据都已经处理完毕了，那么就break
                            break;
                        }
                        else{
                            //为空继续去取
                            continue;
                        }
                    }

                    //如果等到写任务已经切换到下一段，判断当前的数据是否是需要写入的
                    if( muxerData.timeStamp > muxerTask.endTimeStamp && muxerTask.endFlag  ){
                        //但是当muxerTaskList只剩下一个任务了，那么就是处于pause状态
                        if( mMuxerTaskList.size() <= 1 ){
                            //直接丢弃这一段数据
                            continue;
                        }
                        // The head segment is finished and reStart() has appended another, so the
                        // worker drops the head and continues with the new segment.
                        synchronized (mMuxerTaskList){
                            mMuxerTaskList.remove(0);
                            muxerTask = this.mMuxerTaskList.get(0);
                        }
                    }

                    //数据时间早于当前段的开始时间，直接丢弃，继续请求新的数据
                    if( muxerData.timeStamp < muxerTask.startTimeStamp ){
                        continue;
                    }

                    // Without a video track the audio is written directly.
                    if( muxerData.type == AVType.Audio && mVideoTrackIndex < 0 ) {
                        // With no video track there is no key frame to wait for, so audio is
                        // written as soon as it arrives.
                        if( !writeMuxerData(muxerData) ){
                            switchFailedStatus("write audio frame failed !");
                            break;
                        }
                        continue;
                    }

                    //缓存音频数据
                    if( muxerData.type == AVType.Audio ) {
                        audioBufferQueue.add(muxerData);
                        //缓存大小增加
                        mCacheSize += muxerData.data.length;
                        continue;
                    }

                    // Until the segment's first key frame arrives, non-key video frames are
                    // dropped because they cannot be decoded on their own.
                    if( !muxerTask.waitVideoKeyFrame && muxerData.flag == 0 ){
                        continue;
                    }

                    //等待关键帧读取，需要是开始写入段的视频关键帧，因为之前的视频帧会缓存，那么需要抛弃
                    if( !muxerTask.waitVideoKeyFrame && muxerData.flag == 1 ){
                        muxerTask.realStartTimeStamp = muxerData.timeStamp;
                        // The first key frame of the recording becomes the base. On a later
                        // segment the base grows by the gap minus one frame: at 25 fps, a last
                        // frame at 5000, base 1000 and a resume key frame at 9000 give base 1000 +
                        // 9000 - 5000 - 40 = 4960, so the new pts is 4040 ms, just after the old
                        // 4000 ms.
                        if( mBaseTimeStamp == 0 ){
                            mBaseTimeStamp = muxerData.timeStamp;
                        }
                        else{
                            //分段续写时扣除两段之间的间隔，只保留一帧的时长
                            mBaseTimeStamp += (muxerData.timeStamp - videoLastTimeStamp - (1000 / mFps) );
                        }

                        muxerTask.waitVideoKeyFrame = true;
                    }

                    if( !writeMuxerData(muxerData) ){
                        switchFailedStatus("write video frame failed !");
                        break;
                    }

                    // Buffered audio is flushed only up to this video timestamp, which keeps audio
                    // from running ahead of the video.
                    videoLastTimeStamp = muxerData.timeStamp; //记录当前videoLastTimeStamp
                    //尝试取出需要写的数据
                    while (true){
                        if( audioBufferQueue.isEmpty() ){
                            break;
                        }

                        // Drains the buffer in order: audio before the segment's real start is
                        // discarded, audio up to the last video frame is written, and the rest
                        // waits for later video.
                        muxerData = audioBufferQueue.get(0);
                        //该音频帧是在视频关键帧之前，那么丢弃
                        if( muxerData.timeStamp < muxerTask.realStartTimeStamp ){
                            audioBufferQueue.remove(0);
                            //缓存大小减少
                            mCacheSize -= muxerData.data.length;
                            continue;
                        }
                        // The first audio frame newer than the video ends the flush; later frames
                        // are assumed newer still.
                        if( muxerData.timeStamp > videoLastTimeStamp ){
                            break;
                        }
                        if( !writeMuxerData(muxerData) ){
                            switchFailedStatus("write audio frame failed !");
                            // A failed write leaves the whole record loop, not just this flush,
                            // and the file is finalised in finally.
                            break recordLoop;
                        }
                        else{
                            audioBufferQueue.remove(0);
                            //缓存大小减少
                            mCacheSize -= muxerData.data.length;
                        }
                    }
                }

            } catch ( IllegalStateException | IllegalArgumentException e){
                // Errors thrown by the muxer end the recording as Failed; the finally block still
                // closes the file.
                this.mStatus = Status.Failed;
                if( mStatusChangedListener != null ){
                    mStatusChangedListener.onStatusChanged(mStatus);
                }
            }
            finally {
                // stop() and release() each swallow IllegalStateException so the cleanup below
                // always runs, including after the release already done for a muxer with no
                // tracks.
                try {
                    mMediaMuxer.stop();
                } catch (IllegalStateException ex) {
                }
                try {
                    mMediaMuxer.release();
                } catch (IllegalStateException ex) {
                }

                audioBufferQueue.clear();
                mMediaMuxer = null;
                this.mRunning = false;
                // Completed is reported only after a user stop(); a Failed run keeps its Failed
                // status.
                if( this.mStatus == Status.Stop ){
                    this.mStatus = Status.Completed;
                    if( mStatusChangedListener != null ){
                        mStatusChangedListener.onStatusChanged(mStatus);
                    }
                }

                // Both formats are cleared, so the add-channel methods must be called again before
                // the next start().
                this.mVideoMediaFormat = null;
                this.mAudioMediaFormat = null;
            }
        }); //end thread runnable

        _record_thread.start();
        return true;
    }


    // =========================================================================
    // public boolean stop 方法
    // 功能描述：如果正在录制mp4，那么停止录制
    // 参数描述：
    //      无
    // 返回值：始终返回false
    // =========================================================================
    @Override
    public synchronized boolean stop() {
        // Only Running or Pausing can be stopped; a call while the status is still Start does
        // nothing.
        if( this.mStatus == Status.Running || this.mStatus == Status.Pausing ){

            this.mStatus = Status.Stop;
            if( mStatusChangedListener != null ){
                mStatusChangedListener.onStatusChanged(mStatus);
            }

            // The empty MuxerData wakes the worker's empty-data check, and the flag set next lets
            // that check break.
            this.mDataQueue.offer(new MuxerData());
            this.mUserCallStop = true;
        }
        // Returns false in every case, so callers learn of the stop only through the listener.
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
    // 返回值：写入缓存队列成功返回true
    // =========================================================================
    @Override
    public synchronized boolean writeData(AVType type, byte[] data, boolean isVideoKeyFrames, long timeStamp){
        if( !mRunning || mDataQueue == null ){
            return false;
        }

        // Data is accepted in Start, Running and Pausing; Pausing data is queued, and the worker
        // decides whether it belongs to a segment.
        if( mStatus == Status.Start || mStatus == Status.Running || mStatus == Status.Pausing ){
            //音频帧的数据必须在音频编码器信息添加后才调用写入， H264 可以直接写视频数据
            if( mAudioMediaFormat == null && type == AVType.Audio ){
                return false;
            }

            // The copy lets the caller reuse its buffer while the frame waits in the queue.
            byte[] cacheData = new byte[data.length];
            System.arraycopy(data,0, cacheData,0, data.length);


            MuxerData muxerData = new MuxerData();
            muxerData.data = cacheData;
            muxerData.timeStamp = timeStamp;
            muxerData.type = type;
            // Passed unchanged as BufferInfo flags, where 1 is MediaCodec's key-frame flag.
            muxerData.flag = isVideoKeyFrames ? 1 : 0;

            return this.mDataQueue.offer(muxerData);
        }

        return false;
    }


    // =========================================================================
    // public long getCacheSize 方法
    // 功能描述：获取当前需要写入文件缓存大小
    // 参数描述：
    //      无
    // 返回值：缓存大小，未在录制时返回-1
    // =========================================================================
    @Override
    public long getCacheSize() {
        if( !mRunning || mDataQueue == null ){
            return -1;
        }

        // Pausing also returns -1 even though buffered audio may remain.
        if( mStatus == Status.Start || mStatus == Status.Running ) {
            return mCacheSize;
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
        if( !mRunning || mDataQueue == null ){
            return false;
        }

        // A second pause while already Pausing is refused, so the first end timestamp is kept.
        if( mStatus == Status.Pausing ){
            return false;
        }


        if( mStatus == Status.Start || mStatus == Status.Running ) {
            this.mStatus = Status.Pausing;

            MuxerTask muxerTask = null;
            synchronized (mMuxerTaskList){
                // The newest segment is closed; earlier ones may still be draining in the worker.
                muxerTask = mMuxerTaskList.get(mMuxerTaskList.size() - 1); // 获取最后一个任务
            }
            muxerTask.endTimeStamp = endTimeStamp;
            muxerTask.endFlag = true;

            if( mStatusChangedListener != null ){
                mStatusChangedListener.onStatusChanged(mStatus);
            }

            return true;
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
    public synchronized  boolean reStart(long startTimeStamp){

        // Only a paused recording can resume; each resume appends one segment, which the worker
        // reaches after the current segment's end.
        if( !mRunning || mDataQueue == null || mStatus != Status.Pausing ){
            Log.e(TAG, " reStart failed, the task of muxer not running or not in Pausing status");
            return false;
        }

        this.mStatus = Status.Running;

        //添加新的段任务
        MuxerTask  muxerTask = new MuxerTask();
        // Must use the same clock as writeData() timestamps, since the worker drops earlier data
        // by comparing with this value.
        muxerTask.startTimeStamp = startTimeStamp;
        synchronized (mMuxerTaskList){
            mMuxerTaskList.add(muxerTask);
        }

        if( mStatusChangedListener != null ){
            mStatusChangedListener.onStatusChanged(mStatus);
        }

        return true;
    }

    private void switchFailedStatus(String extraMessage) {
        Log.e(TAG, extraMessage );
        // Reports Failed only once, even if several writes fail.
        if( this.mStatus == Status.Failed ){
            return;
        }
        this.mStatus = Status.Failed;
        if( mStatusChangedListener != null ){
            mStatusChangedListener.onStatusChanged(mStatus);
        }
    }

    /**
     * One queued frame; data is null only in stop()'s end marker.
     */
    class MuxerData {
        AVType type;
        byte[] data;
        int flag;
        long timeStamp;
    }

}
