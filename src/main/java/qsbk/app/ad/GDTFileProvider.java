package qsbk.app.ad;

import androidx.core.content.FileProvider;

/**
 * 广点通FileProvider子类，继承FileProvider类
 */
public class GDTFileProvider extends FileProvider {
}
