/*
 * Glide app module that stores disk-cached images in a 1 GB LRU folder under the app's photo cache
 * directory. It sizes the memory cache and bitmap pool at twice what MemorySizeCalculator computes
 * for two screens.
 */
package com.common.cklibrary.common;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.kymjs.common.FileUtils;
import com.kymjs.common.Log;

/**
 * 通过GlideModule实现了AppGlideModule类来设置Glide中的默认配置（如果我们在这里没有配置，那么系统会加载默认配置），
 * 配置代码写在 applyOptions 中，这里我们利用这个方法修改Glide的默认配置。
 * 通过GlideModule注解，在编译项目的时候，会自动生成一个GlideApp类，它的功能和Glide类是完全一样的，我们在加载图片的时候要使用这个GlideApp类。
 * <p/>
 * 　　「实现AppGlideModule的意义在于构建了一个基于GlideApp、这个类拥有Glide所有的功能，
 * 并且增加了：修改Glide的默认配置、申请一个BitmapPool和MemoryCache、加载图片到ImageView时实现其他三方库的功能。」
 * 　　「注意：GlideApp并不是Glide库本身的功能，它是Glide的一个扩展。」
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {
    /**
     * 设置磁盘缓存和内存缓存
     *
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        //设置Glide内存和磁盘缓存
        //设置最大硬盘缓存
        String cacheDir = FileUtils.getSaveFolder(StorageConfig.PHOTO_CACHE_DIR).getAbsolutePath();

        // 1024*1024*1024 = 1,073,741,824 bytes, which still fits in an int (maximum
        // 2,147,483,647). Doubling it would overflow.
        int cacheSize = 1024 * 1024 *1024;//硬盘缓存大小1G
        //设置硬盘缓存在指定的目录下
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir, cacheSize));
        // Logs the chosen cache path, which helps check where images land on a device.
        Log.d("MyGlideModule",cacheDir);
        //按计算器结果的二倍设置缓存大小
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2.0f)
                .setBitmapPoolScreens(2.0f)
                .build();
        // The calculator already sizes for two screens, and the result is doubled again, so a
        // computed 24 MB cache becomes 48 MB.
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize() * 2));
        // The bitmap pool is scaled the same way. A computed 16 MB pool becomes 32 MB.
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(calculator.getBitmapPoolSize() * 2));

    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);

    }

    @Override
    public boolean isManifestParsingEnabled() {
        // 不解析清单中声明的 Glide 模块
        return false;
    }


}
