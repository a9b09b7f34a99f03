package com.norsavia.urlchecker;

import android.content.Context;

import com.dorrarex.components.financialcategorizer.FinanceCategory;
import com.dorrarex.components.financialcategorizer.FinancialCategorizer;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.LicenseChecker;
import com.norsavia.core.PhishingEventSink;
import com.norsavia.core.StatisticsSenderImpl;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.webfilter.PageInfo;
import com.evvania.ksn.locator.ServiceLocator;

import java.net.URL;

/**
 * Allows different security libraries to use some functionality
 * of URL checking components.
 */
@PublicAPI
public final class UrlCheckService {

    private static final byte[] encodedStrings = {48, -16, 82, -74, -22, 6, 0, 2, -5, 12, 81, -82, 6, 9, 79, -80, 7, -3,
            6, 18, 1};

    private static int decodeSeed = 8;

    @NotObfuscated
    private final UrlChecker mUrlChecker;

    @NotObfuscated
    private FinancialCategorizer mFinancialCategorizer;

    /**
     * Creates an object of the Url check service.
     *
     * @param context the application context.
     * @throws SdkLicenseViolationException if the license check fails.
     */
    public UrlCheckService(Context context) throws SdkLicenseViolationException {
        // The license check comes first, so a failing check throws before any checker or
        // categorizer is created.
        LicenseChecker.verifyLicense();

        mFinancialCategorizer = FinancialCategorizer.getInstance();

        // The phishing event sink is attached only when a statistic plugin instance is found;
        // otherwise the checker is built without one.
        final KfpStatisticPluginImpl statisticPlugin = KfpStatisticPluginImpl.findInstance();
        if (statisticPlugin != null) {
            mUrlChecker = new UrlChecker(
                    StatisticsSenderImpl.getInstance(context),
                    ServiceLocator.getInstance().getNativeHandle(),
                    new PhishingEventSink(statisticPlugin));
        } else {
            mUrlChecker = new UrlChecker(
                    StatisticsSenderImpl.getInstance(context),
                    ServiceLocator.getInstance().getNativeHandle());
        }
    }

    /**
     * Checks a specified URL with information about the web page.
     *
     * @param url the URL of the web page to check.
     * @param source the source that initiates the check (web client or SMS message).
     * @return The web page information.
     */
    public PageInfo checkPage(String url, UrlSourceEnum source) {
        // The page form gives the same check as checkUrl, converted by toPageInfo.
        return toPageInfo(checkUrlWithClient(url, toClientEnum(source)));
    }

    /**
     * Checks URL with information about the web page.
     *
     * @param url       the URL of the web page to check.
     * @param source the source that initiates the check (web client or SMS message).
     * @return the web page information.
     */
    public PageInfo checkPage(URL url, UrlSourceEnum source) {
        // url.toString() is called directly, so a null URL throws NullPointerException.
        return toPageInfo(checkUrlWithClient(url.toString(), toClientEnum(source)));
    }

    /**
     * Checks a specified URL.
     *
     * @param url the URL to check.
     * @return information about the URL.
     */
    public UrlInfo checkUrl(String url) {
        // Overloads without a source treat the check as coming from a web client.
        return checkUrlWithClient(url, toClientEnum(UrlSourceEnum.WebClient));
    }

    /**
     * Checks a specified URL with the information about the web page.
     *
     * @param url the URL to check.
     * @param source the source that initiates the check (web client or SMS message).
     * @return Information about the URL.
     */
    public UrlInfo checkUrl(String url, UrlSourceEnum source) {
        return checkUrlWithClient(url, toClientEnum(source));
    }

    /**
     * Checks a specified URL.
     *
     * @param url URL to check.
     * @return Information about the URL.
     */
    public UrlInfo checkUrl(URL url) {
        return checkUrlWithClient(url.toString(), toClientEnum(UrlSourceEnum.WebClient));
    }

    /**
     * Checks a specified URL with information about the web page.
     *
     * @param url URL to check.
     * @param source the source that initiates the check (web client or SMS message).
     * @return information about the URL.
     */
    public UrlInfo checkUrl(URL url, UrlSourceEnum source) {
        return checkUrlWithClient(url.toString(), toClientEnum(source));
    }

    /**
     * Checks a specified URL using the UrlChecker component.
     *
     * @param url       URL to check.
     * @param clientNum the client that calls the URL check.
     * @return information about the URL.
     */
    private UrlInfo checkUrlWithClient(String url, UrlCheckerClientEnum clientNum) {
        // All checkUrl and checkPage overloads end here, so every check goes through the single
        // UrlChecker built in the constructor.
        return mUrlChecker.checkUrl(url, clientNum);
    }

    /**
     * Copies the verdict and expands the category bitmask into an array of categories. Other
     * UrlInfo fields are not carried over.
     */
    private static PageInfo toPageInfo(UrlInfo urlInfo) {
        final PageInfo pageInfo = new PageInfo();
        pageInfo.mVerdict = urlInfo.mVerdict;
        pageInfo.mCategories = UrlCategory.getCategoriesArrayByMask(urlInfo.mCategories);
        return pageInfo;
    }

    /**
     * Maps the public source enum to the component enum. A null source throws NullPointerException
     * at the switch. Any other value throws AssertionError with a message built from the encoded
     * table.
     */
    private static UrlCheckerClientEnum toClientEnum(UrlSourceEnum source) {
        final UrlCheckerClientEnum value;
        switch (source) {
            case WebClient:
                value = UrlCheckerClientEnum.WebClient;
                break;
            case SmsClient:
                value = UrlCheckerClientEnum.SmsClient;
                break;
            default:
                final byte sourceByte = encodedStrings[6];
                throw new AssertionError(decodeText(-encodedStrings[20], sourceByte, sourceByte).intern());
        }
        return value;
    }

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decodeText(int start, int length, int base) {
        // The output has length * 4 + 18 bytes. Each byte after the first comes from the previous
        // byte and the next table entry.
        int current = 85 - base * 4;
        int count = length * 4 + 18;
        int index = start + 4;
        byte[] table = encodedStrings;
        byte[] out = new byte[count];
        int pos;
        if (table == null) {
            current = -count + index + 3;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) current;
            if (next == count) {
                // This String constructor uses 0 as the high byte of every char, so each output
                // byte becomes one char.
                return new String(out, 0);
            }
            index++;
            current = -table[index] + current + 3;
            pos = next;
        }
    }

    /**
     * Checks a specified financial URL.
     *
     * @param url URL to check.
     * @return result indicating if URL refers to a financial organization.
     */
    public FinanceCategory checkBankUrl(String url) {
        // String URLs go to categorize and URL objects to categorizeUrl. The two paths are not
        // routed through each other.
        return mFinancialCategorizer.categorize(url);
    }

    /**
     * Checks a specified financial URL.
     *
     * @param url URL to check.
     * @return result indicating if URL refers to a financial organization.
     */
    public FinanceCategory checkBankUrl(URL url) {
        return mFinancialCategorizer.categorizeUrl(url);
    }
}
