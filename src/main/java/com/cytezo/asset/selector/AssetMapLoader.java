/*
 * Fetches the top-asset map for digital instruments and passes it to an AssetMapCallback through a
 * MainThreadCallback. The subscription is added to the loader itself, so disposing the loader
 * disposes the request.
 */
package com.cytezo.asset.selector;

import api.assets.TopAsset;
import api.assets.TopAssetsRequest;

import app.callback.MainThreadCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.ValueConsumer;

import com.cytezo.core.api.model.InstrumentType;

import util.optional.ForwardingDisposableContainer;

import java.util.Map;

public class AssetMapLoader extends ForwardingDisposableContainer {

    public AssetMapCallback callback;

    /**
     * Assigns the callback before load() starts the request, then gives cleanBag a
     * ClearingDisposable that wraps the loader so the owner can release it.
     */
    public static AssetMapLoader create(AssetMapCallback callback, ValueConsumer<ClearingDisposable> cleanBag) {
        final AssetMapLoader loader = new AssetMapLoader();

        loader.callback = callback;
        loader.load();

        cleanBag.accept(new ClearingDisposable(loader));
        return loader;
    }

    public final void load() {
        TopAssetsRequest.requestTopAssets(InstrumentType.DIGITAL_INSTRUMENT).subscribeWith(new MainThreadCallback<Map<Integer, TopAsset>>() {
            @Override
            public void onResult(Map<Integer, TopAsset> result) {
                // When the callback is null, the loaded map is dropped.
                if (callback != null) {
                    callback.onMapLoaded(result);
                }
            }
        }).addTo(this);
    }

    public interface AssetMapCallback {
        void onMapLoaded(Map<Integer, TopAsset> assets);
    }
}
