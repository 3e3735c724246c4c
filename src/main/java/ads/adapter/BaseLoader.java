package ads.adapter;

import base.AdLoaderBase;

/**
 * 广告加载器基类。
 */
public abstract class BaseLoader extends AdLoaderBase {
}
