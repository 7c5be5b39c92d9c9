/*
 * Describes a paged list request and turns it into a command that joins a network loader with a
 * local cache table. Its fields (token, page limit, direction, reference time, last-item timestamp
 * and time tag) travel with the request, and unknown properties are ignored by Jackson. Subclasses
 * supply the item, result and table classes that build the cache loader. Lombok generates chained
 * accessors, and equality that includes the superclass.
 */
package com.cytavel.bundlelibrary.cacheloader.model.api;

import android.content.Context;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.cytavel.bundlelibrary.cacheloader.CacheLoader;
import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;
import com.cytavel.bundlelibrary.cacheloader.LoaderCallback;
import com.cytavel.bundlelibrary.cacheloader.command.MustLoginListWithCacheCommandImpl;
import com.cytavel.bundlelibrary.cacheloader.loader.LoaderCommandImpl;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.bundlelibrary.config.BLGlobalConfig;
import com.cytavel.corebundle.net.command.inter.ICommand;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.dbbundle.table.ListDataCacheTable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 带加载缓存的 API
 *
 * @param <Item> 数据类型
 * @param <Table> 缓存对应的表数据类型
 * @param <Result> 接口返回结果
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public abstract class CacheLoaderApi<Item extends ListCacheItem, Table extends ListDataCacheTable, Result extends LoaderResult<Item>>
        extends BaseApiRequest<ApiResponse> {

    private String token;

    private int limit;

    private int direction;

    private long referenceTime;

    private boolean refreshOrLoadMore;

    private long lastItemTimestamp;

    private String lastLoaderTimeTag;

    /**
     * 系统编码
     */
    private String systemCode = BLGlobalConfig.getSystemCode();

    /**
     * The endpoint handed to the network command in buildCmd; it is set only through the
     * constructor or the generated setter.
     */
    private String apiUrl;

    public CacheLoaderApi(String tag, String apiUrl) {
        super(tag);
        this.apiUrl = apiUrl;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    /**
     * Builds a new network command and a new cache loader on every call, with 10000L as the cache
     * loader's third argument. It then wraps both in one list command that takes the literal page
     * size 20. Only refreshOrLoadMore, lastItemTimestamp and lastLoaderTimeTag are read from this
     * request, so set them before calling.
     */
    public ICommand buildCmd(Context context, LoaderCallback<Item, Result> loaderCallback) {
        LoaderCommandImpl<Item, Result> loaderCommand = new LoaderCommandImpl<>(context, apiUrl, this, loaderCallback);
        CacheLoader<Item, Table> cacheLoader = new CacheLoader<>(getTableClazz(), getDataClazz(), 10000L);
        MustLoginListWithCacheCommandImpl<Item, Result, Table> command = new MustLoginListWithCacheCommandImpl<>(context,
                20,
                refreshOrLoadMore,
                lastItemTimestamp,
                lastLoaderTimeTag,
                cacheLoader,
                loaderCommand,
                loaderCallback);

        return command;
    }

    /**
     * Each of these getters must return the concrete class matching its type parameter;
     * getDataClazz and getTableClazz go straight into the CacheLoader constructor.
     */
    public abstract Class<Item> getDataClazz();

    public abstract Class<Result> getResultClazz();

    public abstract Class<Table> getTableClazz();
}
