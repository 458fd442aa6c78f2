package jp.co.a.a.tracking;

import android.content.Context;

import jp.co.sdk.SdkUtils;

/**
 * Classe base para um rastreador EEAF.
 * A implementação deve fornecer a URL base e os parâmetros específicos
 */
public abstract class UrlBuilder {
    protected Context context;

    public UrlBuilder(Context context) {
        this.context = context;
    }

    /**
     * Construir URL de rastreamento.
     *
     * @return string url
     */
    public String buildTrackingUrl() {
        return addDeviceParams(appendParams(addCommonParams(buildUrl())));
    }
    
    /**
     * Construir URL base de rastreamento, sem parâmetros adicionais.
     *
     * @return string url
     */
    public abstract String buildUrl();

    /**
     * Anexar parâmetros específicos
     *
     * @return string url
     */
    public abstract String appendParams(String url);

    protected String addCommonParams(String url) {
        url = SdkUtils.appendQueryParam(url, "ver", "6.0");
        url = SdkUtils.appendQueryParam(url, "csid", SdkUtils.getSiteId(context));

        String encryptedImei = SdkUtils.getEncryptedImei(context);
        url = SdkUtils.appendQueryParam(url, "im", encryptedImei);
        return url;
    }

    protected String addDeviceParams(String url) {
        url = SdkUtils.appendQueryParam(url, "upid", SdkUtils.getDeviceId2(context));
        url = SdkUtils.appendQueryParam(url, "carrier", SdkUtils.getCarrierCode(context));
        url = SdkUtils.appendQueryParam(url, "os_type", SdkUtils.getOsName(context));
        url = SdkUtils.appendQueryParam(url, "model", SdkUtils.getDeviceModel());
        return url;
    }
}
