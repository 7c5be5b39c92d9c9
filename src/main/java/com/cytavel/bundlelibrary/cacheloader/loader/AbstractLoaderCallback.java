/*
 * Adapts loader callbacks to a presenter that requires login. Cache hits and network successes
 * both go to the single abstract onDataLoaded, with a flag saying whether loading has finished.
 * Destroy checks, login or token errors, cancellation and failures are forwarded unchanged to the
 * presenter given at construction.
 */
package com.cytavel.bundlelibrary.cacheloader.loader;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.bundlelibrary.cacheloader.LoaderCallback;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

import java.util.List;
import java.util.Objects;

public abstract class AbstractLoaderCallback<Data extends ListCacheItem, Result extends LoaderResult<Data>> implements LoaderCallback<Data, Result> {

    protected AbstractMustLoginPresenter presenter;

    /**
     * Fails fast with a NullPointerException on a null presenter, because every forwarding method
     * below dereferences it.
     */
    public AbstractLoaderCallback(AbstractMustLoginPresenter presenter) {
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<Data> result) {
        onDataLoaded(result, true);
    }

    /**
     * 当数据加载完成时回调
     *
     * @param result 数据
     * @param isLoadFinished 数据加载是否已经完成
     */
    public abstract void onDataLoaded(List<Data> result, boolean isLoadFinished);

    /**
     * Cached rows are reported with isLoadFinished false; only onSuccess passes true.
     */
    @Override
    public void onCacheLoaded(List<Data> result) {
        onDataLoaded(result, false);
    }

    /**
     * Does nothing by default; a subclass overrides it when it needs the whole Result rather than
     * just the list.
     */
    @Override
    public void onResult(Result result) {

    }

    @Override
    public boolean isDestroy() {
        return presenter.isDestroy();
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        presenter.notLoginOrTokenInvalidError();
    }

    @Override
    public void onCanceled() {
        presenter.onCanceled();
    }

    @Override
    public void onFailed(int error, String errorDes) {
        presenter.onFailed(error, errorDes);
    }
}
