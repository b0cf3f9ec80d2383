// Stand-in for umeng share's SnsPlatform (umeng share SDK, not served): one entry of the share board; mKeyword
// names an entry added with ShareAction.addButton (its platform is then null).
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public SHARE_MEDIA mPlatform;
}
