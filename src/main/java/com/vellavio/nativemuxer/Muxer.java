/*
 * Wraps a native muxer from the mvcmuxer library in static methods that are synchronized on the
 * class, so calls from different threads run one at a time. Every per-muxer call passes the same
 * fixed key. CreateMuxer, Muxer and Release therefore all address one native muxer entry, while
 * Init and UnInit take no key. Native return codes are handed back unchanged.
 */
package com.vellavio.nativemuxer;

public class Muxer {

    static {
        System.loadLibrary("mvcmuxer");
    }

    /**
     * These private natives are reached only through the synchronized wrappers below. GetVersion
     * and TestWriteFile are public and run without that lock.
     */
    private native static int init();
    private native static void uninit();
    private native static int createMuxer(final String _key,
                                          final String _file_name, final int _video_width, final int _video_height,
                                          final int _fps, final int _vbitrate, final int _abitrate, final long _framesize,
                                          final int _channel, final int _abits, final int _audiotype);
    private native static int muxer(final String _key,byte[] data, int length, long timeStamp);
    private native static int release(final String _key);

    public native static String GetVersion();
    public native static int TestWriteFile(String filename);

    /**
     * Never reassigned in the shown code, so a second CreateMuxer reuses this same key rather than
     * creating a separate entry.
     */
    private static String gKey = "test";
    public synchronized static int Init(){
        return Muxer.init();
    }

    public synchronized static void UnInit(){
        Muxer.uninit();
    }

    public synchronized static int CreateMuxer(final String _file_name, final int _video_width, final int _video_height,
                                               final int _fps, final int _vbitrate, final int _abitrate, final long _framesize,
                                               final int _channel, final int _abits, final int _audiotype) {
        return Muxer.createMuxer(gKey,_file_name,_video_width,_video_height,_fps,_vbitrate,_abitrate,_framesize,_channel,_abits,_audiotype);
    }

    /**
     * The buffer, its length and the timestamp go straight to native code under the shared key,
     * with no checks on the Java side.
     */
    public synchronized static int Muxer(byte[] data, int length, long timeStamp) {
        return Muxer.muxer(gKey,data,length,timeStamp);
    }

    public synchronized static int Release() {
        return Muxer.release(gKey);
    }

}
