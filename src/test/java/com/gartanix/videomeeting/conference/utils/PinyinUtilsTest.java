/*
 * Checks the pinyin sort key of AppInfo: mixed Chinese and Latin names sort by their pinyin. It
 * also pins the initials helper and the upper-case helper of PinyinUtils with sample input.
 */
package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertEquals;

import com.gartanix.videomeeting.conference.bean.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class PinyinUtilsTest {

    private static AppInfo app(String name) {
        AppInfo info = new AppInfo();
        info.name = name;
        return info;
    }

    @Test
    public void mixedChineseAndLatinNamesSortByTheirPinyin() {
        List<AppInfo> apps = new ArrayList<>();
        for (String name : Arrays.asList("张伟", "Zoe", "李娜", "bob", "王芳", "Alice")) {
            apps.add(app(name));
        }
        // The expected order puts Zoe after zhangwei, which needs lower-case keys, since String
        // comparison puts 'Z' before 'z' while 'o' follows 'h'.
        apps.sort(Comparator.comparing(AppInfo::getNamePinyin));

        List<String> names = new ArrayList<>();
        for (AppInfo info : apps) {
            names.add(info.name);
        }
        assertEquals(Arrays.asList("Alice", "bob", "李娜", "王芳", "张伟", "Zoe"), names);
        assertEquals("zhangwei", apps.get(4).getNamePinyin());
        // Chinese characters give their initials and Latin letters pass through, so 张伟Bob gives ZW
        // plus Bob.
        assertEquals("ZWBob", PinyinUtils.getAlpha("张伟Bob"));
        // Surrounding spaces are trimmed, while the hyphen and the digit stay.
        assertEquals("LVXING-1", PinyinUtils.getPinYinUpperCase(" 旅行-1 "));
    }
}
