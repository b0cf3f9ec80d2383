// Stand-in for umeng share's ShareBoardlistener (umeng share SDK, not served): an entry of the share board was
// chosen (platform null for entries added with addButton).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform);
}
