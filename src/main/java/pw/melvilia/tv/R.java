package pw.melvilia.tv;

public final class R {
    public static final class attr {
        /** <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>banner</code></td><td>0</td><td></td></tr>
<tr><td><code>icon</code></td><td>1</td><td></td></tr>
<tr><td><code>large_banner</code></td><td>2</td><td></td></tr>
<tr><td><code>mrec</code></td><td>3</td><td></td></tr>
<tr><td><code>fullBanner</code></td><td>4</td><td></td></tr>
<tr><td><code>leaderboard</code></td><td>5</td><td></td></tr>
<tr><td><code>smartBanner</code></td><td>6</td><td></td></tr>
<tr><td><code>wide_skyscraper</code></td><td>7</td><td></td></tr>
</table>
<p></p><p>Corresponds to <code>v5adsattrs.xml</code>.</p>
         */
        public static final int adSize=0x7f010000;
        /** 
         <p>May be a string value, such as "<code>@string/stringResource</code>"
         */
        public static final int adSizes=0x7f010001;
        /** 
         <p>May be a string value, such as "<code>@string/stringResource</code>"
         */
        public static final int adUnitId=0x7f010002;
    }
    public static final class color {
        public static final int colorAccent=0x7f060000;
        public static final int colorPrimary=0x7f060001;
        public static final int colorPrimaryDark=0x7f060002;
    }
    public static final class drawable {
        public static final int ic_search_black_24dp=0x7f020000;
        public static final int televisions=0x7f020001;
    }
    public static final class id {
        public static final int adView=0x7f0a0003;
        public static final int app_bar_search=0x7f0a0006;
        public static final int kanallar=0x7f0a0002;
        public static final int progressBar2=0x7f0a0004;
        public static final int s=0x7f0a0005;
        public static final int surfaceView=0x7f0a0001;
        public static final int videoView=0x7f0a0000;
    }
    public static final class integer {
        /** Represents the version of Google Play services used by the client
             library to determine if Google Play services are enabled on the device.
            The library defines the version it needs to operate and Google
            Play services must be updated beyond that version when it's enabled.

         <p>Example usage:</p>
         <p><pre class="prettyprint">

             int servicesVersion =
                     GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
         </pre></p>
         */
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class layout {
        public static final int activity_main=0x7f040000;
        public static final int satir=0x7f040001;
    }
    public static final class menu {
        public static final int menu=0x7f090000;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
        public static final int ic_launcher_round=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050008;
        /** Title of the dialog shown when Google Play services could not be activated, but the
        user is offered the opportunity to to fix it.

         <p>Example usage:</p>
         <p><pre class="prettyprint">

             GooglePlayServicesErrorDialogFragment newFragment= new
         GooglePlayServicesErrorDialogFragment();
             Bundle args = new Bundle();
             args.putInt("error", MapFragment.getErrorCode());
             args.putInt("title",R.string.common_google_play_services_unknown_issue);
             args.putInt("request_code", connectionFailureRequestCode);
             newFragment.setArguments(args);
             
         </pre></p>
         */
        public static final int common_google_play_services_unknown_issue=0x7f050000;
        public static final int s1=0x7f050001;
        public static final int s2=0x7f050002;
        public static final int s3=0x7f050003;
        public static final int s4=0x7f050004;
        public static final int s5=0x7f050005;
        public static final int s6=0x7f050006;
        public static final int s7=0x7f050007;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int Theme_IAPTheme=0x7f080001;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize pw.melvilia.tv:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes pw.melvilia.tv:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId pw.melvilia.tv:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link pw.melvilia.tv.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.

          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<thead>
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
</thead>
<tr><td><code>banner</code></td><td>0</td><td></td></tr>
<tr><td><code>icon</code></td><td>1</td><td></td></tr>
<tr><td><code>large_banner</code></td><td>2</td><td></td></tr>
<tr><td><code>mrec</code></td><td>3</td><td></td></tr>
<tr><td><code>fullBanner</code></td><td>4</td><td></td></tr>
<tr><td><code>leaderboard</code></td><td>5</td><td></td></tr>
<tr><td><code>smartBanner</code></td><td>6</td><td></td></tr>
<tr><td><code>wide_skyscraper</code></td><td>7</td><td></td></tr>
</table>

          <p>This corresponds to the global attribute
          resource symbol {@link pw.melvilia.tv.R.attr#adSize}.
          @attr name pw.melvilia.tv:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link pw.melvilia.tv.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name pw.melvilia.tv:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link pw.melvilia.tv.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name pw.melvilia.tv:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
    };
}
