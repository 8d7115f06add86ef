package com.netease.bolo.android.view;

import java.io.Serializable;

/**
 * A downloaded copy of a video, carried by LocalVideo (so it is Serializable too).
 */
public class DownloadVideoItem implements Serializable {
}
