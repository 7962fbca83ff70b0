/*
 * Narrows a Glide request manager so that each load and result-type call returns this package's
 * ImageRequest, typed by the resource it produces. Named public methods call the superclass
 * version and cast the result. The short-named overrides forward to those named methods, so either
 * set of names yields the same request. Option setters return this manager for chaining, asClass
 * builds its request directly, and the protected b override passes option objects that are not
 * ImageOptions through a new ImageOptions before sending them up.
 */
package com.common.cklibrary.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends com.bumptech.glide.l {

    /**
     * Same as X: it builds the Drawable request through loadDrawable, declared as Object to match
     * this signature.
     */
    @Override
    @CheckResult
    @NonNull
    public Object T(@Nullable Object model) {
        return loadDrawable(model);
    }

    /**
     * loadDrawable calls super.X, not this override, so forwarding here does not loop.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k X(@Nullable Object model) {
        return loadDrawable(model);
    }

    /**
     * Routes to downloadObject, so the result is a File request rather than a Drawable one.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k Z(@Nullable Object model) {
        return downloadObject(model);
    }

    /**
     * a and b are overloaded by argument type: an Integer resource id goes to loadResourceId, and
     * a URL goes to the deprecated loadUrl.
     */
    @Override
    @CheckResult
    @NonNull
    public Object a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object a(@Nullable URL url) {
        return loadUrl(url);
    }

    /**
     * Both ab and ac forward to loadString, which reaches the superclass through super.ac.
     */
    @Override
    @CheckResult
    @NonNull
    public Object ab(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k ac(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k b(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public com.bumptech.glide.k b(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public Object c(@Nullable Drawable drawable) {
        return loadDrawableDirect(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k d(@Nullable Drawable drawable) {
        return loadDrawableDirect(drawable);
    }

    /**
     * d has four overloads, chosen by argument type at compile time: a listener goes to
     * addListener, options to applyDefaultRequestOptions, a Bitmap to loadBitmap and a Drawable to
     * loadDrawableDirect.
     */
    @Override
    @NonNull
    public com.bumptech.glide.l d(com.bumptech.glide.e.g listener) {
        return addListener(listener);
    }

    @Override
    @NonNull
    public com.bumptech.glide.l d(@NonNull com.bumptech.glide.e.h options) {
        return applyDefaultRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public Object d(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k e(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    /**
     * e with options maps to applyRequestOptions, whereas d with options maps to
     * applyDefaultRequestOptions; a Uri or File given to e or f goes to loadUri or loadFile.
     */
    @Override
    @NonNull
    public com.bumptech.glide.l e(@NonNull com.bumptech.glide.e.h options) {
        return applyRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public Object e(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public Object e(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k f(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k f(@Nullable File file) {
        return loadFile(file);
    }

    /**
     * f and g with a byte array both forward to loadBytes.
     */
    @Override
    @CheckResult
    @NonNull
    public Object f(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    /**
     * fr, fs, ft, fu and fv map in order to asBitmap, asGif, asDrawable, asFile and downloadOnly.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k fr() {
        return asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k fs() {
        return asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k ft() {
        return asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k fu() {
        return asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k fv() {
        return downloadOnly();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k g(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    /**
     * A raw Class is passed to the generic asClass, so the element type of the returned request is
     * unchecked.
     */
    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.k x(@NonNull Class c) {
        return asClass(c);
    }

   /**
    * All four arguments go straight to the superclass constructor; this class adds no fields.
    */
   public ImageRequestManager(@NonNull Glide glide, @NonNull com.bumptech.glide.b.h lifecycle, @NonNull com.bumptech.glide.b.m treeNode, @NonNull Context context){
    	super(glide, lifecycle, treeNode, context);
    }

    /**
     * 返回加载指定资源类型的请求
     *
     * @param resourceClass 要解码成的资源类型
     * @param <ResourceType> 资源类型
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public <ResourceType> ImageRequest<ResourceType> asClass(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds the request here instead of asking the superclass, passing the inherited qs and
        // context fields together with this manager.
        return new ImageRequest<>(qs, this, resourceClass, context);
    }

    /**
     * 应用默认请求配置，返回自身以便链式调用
     *
     * @param requestOptions
     */
    @NonNull
    public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull com.bumptech.glide.e.h requestOptions) {
        // synchronized locks this manager, so this method and applyRequestOptions cannot run at
        // the same time on one instance; the cast throws ClassCastException if super.d returns
        // some other type.
        return (ImageRequestManager) super.d(requestOptions);
    }

    @NonNull
    public synchronized ImageRequestManager applyRequestOptions(@NonNull com.bumptech.glide.e.h requestOptions) {
        return (ImageRequestManager) super.e(requestOptions);
    }

    @NonNull
    public ImageRequestManager addListener(com.bumptech.glide.e.g<Object> requestListener) {
        return (ImageRequestManager) super.d(requestListener);
    }

    /**
     * 设置加载的图片格式为Bitmap格式
     */
    @CheckResult
    @NonNull
    public ImageRequest<Bitmap> asBitmap() {
        // The generic cast is unchecked, so a request of another element type would only fail
        // later, where a Bitmap is used.
        return (ImageRequest<Bitmap>) super.fr();
    }

    /**
     * 设置加载的图片格式为Gif格式
     */
    @CheckResult
    @NonNull
    public ImageRequest<com.bumptech.glide.load.resource.d.c> asGif() {
        return (ImageRequest<com.bumptech.glide.load.resource.d.c>) super.fs();
    }

    /**
     * 设置加载的图片格式为Drawable格式
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.ft();
    }

    /**
     * 加载Bitmap格式图片
     *
     * @param bitmap the {@link Bitmap} to use to load a {@link Drawable}
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // Takes an in-memory Bitmap but still yields a Drawable request, like every load method
        // here.
        return (ImageRequest<Drawable>) super.e(bitmap);
    }

    /**
     * 加载Drawable格式图片
     *
     * @param drawable the {@link Drawable} to use to load a {@link Drawable}
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadDrawableDirect(@Nullable Drawable drawable) {
        return (ImageRequest<Drawable>) super.d(drawable);
    }

    /**
     * 加载字符串资源
     *
     * @param string the String to use to load the resource
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadString(@Nullable String string) {
        return (ImageRequest<Drawable>) super.ac(string);
    }

    /**
     * 加载Uri图片
     *
     * @param uri the Uri to use to load the resource
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (ImageRequest<Drawable>) super.f(uri);
    }

    /**
     * 加载File格式图片
     *
     * @param file the file to use to load the resource
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadFile(@Nullable File file) {
        return (ImageRequest<Drawable>) super.f(file);
    }

    /**
     * 加载资源ID对应的图片
     *
     * @param resourceId the id to use to load the resource
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadResourceId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The Integer argument picks the resource-id overload of super.b, not the URL or options
        // overloads.
        return (ImageRequest<Drawable>) super.b(resourceId);
    }

    /**
     * 加载Url格式图片
     *
     * @param url the model object to use to load the resource
     */
    @Deprecated
    @CheckResult
    public ImageRequest<Drawable> loadUrl(@Nullable URL url) {
        return (ImageRequest<Drawable>) super.b(url);
    }

    /**
     * 加载Byte[]格式图片
     *
     * @param model the model object to use to load the resource
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (ImageRequest<Drawable>) super.g(model);
    }

    /**
     * 加载Object格式图片
     *
     * @param model the model object to use to load the resource
     */
    @CheckResult
    @NonNull
    public ImageRequest<Drawable> loadDrawable(@Nullable Object model) {
        // T and X both land here, so this method serves Object models of any type.
        return (ImageRequest<Drawable>) super.X(model);
    }

    /**
     * 加载File格式图片
     */
    @CheckResult
    @NonNull
    public ImageRequest<File> asFile() {
        return (ImageRequest<File>) super.fu();
    }

    /**
     * 以File形式下载指定的资源
     *
     * @param model The model representing the resource to download.
     * @see #asFile()
     * @see #downloadOnly()
     */
    @CheckResult
    @NonNull
    public ImageRequest<File> downloadObject(@Nullable Object model) {
        // Binds the model in the same call, whereas asFile only sets the result type.
        return (ImageRequest<File>) super.Z(model);
    }

    /**
     * 仅下载资源，结果为File
     */
    @CheckResult
    @NonNull
    public ImageRequest<File> downloadOnly() {
        return (ImageRequest<File>) super.fv();
    }

    /**
     * 非本项目的请求配置会先包装成ImageOptions再设置
     **/
    @Override
    protected void b(@NonNull com.bumptech.glide.e.h options) {
        // Options arriving here reach super.b as an ImageOptions: one that already is an
        // ImageOptions passes as is, and anything else goes through the c method of a new
        // ImageOptions first.
        if (options instanceof ImageOptions) {
            super.b(options);
        } else {
            super.b(new ImageOptions().c(options));
        }
    }

}
