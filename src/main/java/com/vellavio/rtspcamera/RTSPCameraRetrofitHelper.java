/*
 * Sends HTTP requests to one camera's control CGI, using Retrofit with a base URL built from the
 * camera IP under the cgi-ctrl/user/ path. Each method runs its call synchronously with execute(),
 * blocking the calling thread, and turns the plain-text or markup body into a number, a list or a
 * success flag. Network errors and a missing body come back as -1, false, or an empty array or
 * list instead of an exception. RTSPCameraControl builds a fresh instance for each operation on a
 * worker thread.
 */
package com.vellavio.rtspcamera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

class RTSPCameraRetrofitHelper {
    IRTSPCameraRequest request;
    private String ip;

    /**
     * No converter is added, so calls yield raw ResponseBody text that is parsed by hand below.
     * The trailing slash is required by Retrofit's baseUrl.
     */
    public RTSPCameraRetrofitHelper(String ip) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ip + "/cgi-ctrl/user/")
                .build();
        this.ip = ip;
        request = retrofit.create(IRTSPCameraRequest.class);
    }

    public int getResolution() {
        Call<ResponseBody> call = request.getResolution();
        int res = -1;
        try {
            Response<ResponseBody> response = call.execute();
            // Retrofit gives a null body for a non-2xx status, so an HTTP error reads as failure.
            if (response.body() == null) {
                res = -1;
            } else {
                String str = response.body().string();
                // Takes the first run of digits, so a body holding res=1 gives 1. Minus signs are
                // never matched, so -1 can only mean failure or a body with no digits.
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find()) {
                    String s = matcher.group(0);
                    if (s != null) {
                        res = Integer.parseInt(s);
                    }
                }
            }
        } catch (IOException e) {
            res = -1;
            e.printStackTrace();
        }
        return res;
    }

    public boolean setResolution(int resolution) {
        boolean res = false;
        Call<ResponseBody> call = request.setResolution(resolution);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                res = false;
            } else {
                String str = response.body().string().trim();
                // Success requires the trimmed body to equal Success exactly; any other text,
                // including a different case, is failure.
                res = str.equals("Success");
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public int getBitRate() {
        Call<ResponseBody> call = request.getBitRate();
        int res = -1;
        try {
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                res = -1;
            } else {
                // Parsed the same way as getResolution: the first run of digits, or -1.
                String str = response.body().string();
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find()) {
                    String s = matcher.group(0);
                    if (s != null) {
                        res = Integer.parseInt(s);
                    }
                }
            }
        } catch (IOException e) {
            res = -1;
            e.printStackTrace();
        }
        return res;
    }

    public boolean setBitRate(int bitrate) {
        boolean res = false;
        Call<ResponseBody> call = request.setBitRate(bitrate);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                res = false;
            } else {
                String str = response.body().string().trim();
                res = str.equals("Success");
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public List<InnerBean> getV4lCtlAllProperty() {
        Call<ResponseBody> call = request.getV4lCtl();
        List<InnerBean> list = new ArrayList<>();
        try {
            Response<ResponseBody> response = call.execute();
            if (response.body() != null) {
                String str = response.body().string();
                // The letter O after a 5 is turned into a zero before parsing. The split tries a
                // bare CR before CRLF, so CRLF endings leave empty strings, which the check below
                // skips.
                String[] lines = str.replace("5O", "50").split("\r|\n|\r\n");
                for (String line : lines) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    // A number may carry a leading minus. A decimal such as 1.5 makes parseInt
                    // throw, which stops the scan and leaves the remaining slots at 0.
                    Pattern p = Pattern.compile("([0-9]\\d*\\.?\\d*)|((-)?[0-9]\\d*\\.?\\d*)");
                    Matcher m = p.matcher(line);
                    // Reads at most three numbers per line, each defaulting to 0 when absent.
                    int[] vals = new int[]{0, 0, 0};
                    for (int i = 0; i < 3; i++) {
                        if (m.find()) {
                            String s = m.group(0);
                            if (s != null) {
                                try {
                                    vals[i] = Integer.parseInt(s);
                                } catch (NumberFormatException e) {
                                    break;
                                }
                            }
                        }
                    }
                    // A line is kept only when its first and third numbers match and are nonzero:
                    // 7 -3 7 gives key 7 and value -3, while 7 -3 leaves the third slot 0 and is
                    // dropped.
                    if (vals[0] == vals[2] && vals[0] != 0) {
                        list.add(new InnerBean(vals[0], vals[1]));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure discards entries parsed so far and returns an empty list.
            list.clear();
        }
        return list;
    }

    public int[] getV4lCtlProperty(int property) {
        Call<ResponseBody> call = request.getV4lCtlProperty(property);
        try {
            Response<ResponseBody> response = call.execute();
            ResponseBody body = response.body();
            if (body == null) {
                // An empty array signals failure; a single element is the value read.
                return new int[0];
            }
            String str = body.string();
            // Takes the text between the first > and the next </ on the same line, so a body of
            // <val>42</val> gives 42.
            Pattern pattern = Pattern.compile("(?<=>).*?(?=</)");
            Matcher matcher = pattern.matcher(str);
            if (matcher.find()) {
                String s = matcher.group(0);
                if (s != null) {
                    try {
                        int val = Integer.parseInt(s);
                        return new int[]{val};
                    } catch (NumberFormatException e) {
                        return new int[0];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new int[0];
    }

    public boolean setV4lCtlProperty(int property, int val) {
        boolean res = false;
        Call<ResponseBody> call = request.setV4lCtlProperty(property, val);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                res = false;
            } else {
                String str = response.body().string().trim();
                res = str.equals("Success");
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean setAutoFocus() {
        boolean res = false;
        Call<ResponseBody> call = request.setAutoFocus();
        try {
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                res = false;
            } else {
                String str = response.body().string().trim();
                res = str.equals("Success");
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * key packs a field selector in the high byte and the property id in the low 24 bits, which
     * RTSPCameraControl splits apart.
     */
    public class InnerBean {
        int key;
        int value;

        public InnerBean(int key, int value) {
            this.key = key;
            this.value = value;
        }
    }
}
