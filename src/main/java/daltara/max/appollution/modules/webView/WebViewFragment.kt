/*
 * Shows a web page inside a fragment, with a progress bar. The page address comes from a string
 * resource. onCreateView inflates the layout, turns on JavaScript, keeps link navigation inside
 * the WebView and attaches a chrome client that sends load progress to setProgress. It also makes
 * the back key step through the page history. onActivityCreated then loads the address, so it
 * depends on onCreateView having already assigned mWebView. isHaveWebView lets callers check first
 * whether the address resource exists and has text.
 */
package daltara.max.appollution.modules.webView

import android.app.Fragment
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil

/**
 * A simple [Fragment] subclass.
 * Use the [WebViewFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WebViewFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    private var progressBar: ProgressBar? = null
    companion object {
        private val ARG_PARAM1: String = "param1"
        private val ARG_PARAM2: String = "param2"
        val TAG: String = WebViewFragment::class.java.getSimpleName()

        @JvmStatic
        fun newInstance(param1: String, param2: String): WebViewFragment {
            // Builds on the no-argument factory and attaches both strings as a Bundle, which
            // onCreate reads back into param1 and param2.
            val fragment = this.newInstance()
            val args: Bundle = Bundle()
            args.putString(this.ARG_PARAM1, param1)
            args.putString(this.ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(): WebViewFragment {
            val fragment = WebViewFragment()
            return fragment
        }

        @JvmStatic
        fun isHaveWebView(): Boolean {
            // Returns true only when the string resource resolves and has at least one character.
            // A missing resource throws NotFoundException, which is reported as false rather than
            // passed on to the caller.
            try {
                val url: String = ApplicationMy.getAppContext().resources.getString(R.string.web_view_url)
                if (url.length>0) {
                    return true
                } else {
                    return false
                }
            } catch (e: Resources.NotFoundException) {
                return false
            }
        }
    }
    private var listener: OnFragmentInteractionListener? = null
    private var mWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e(tag)
        // Arguments exist only when the two-string factory was used. The plain factory leaves both
        // params null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1)
            param2 = getArguments().getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        // A maximum of 100 matches the 0 to 100 range that WebChromeClient reports, so setProgress
        // can hide the bar when a load completes.
        progressBar = view.findViewById(R.id.progressBarWebViewLoading) as ProgressBar?
        progressBar?.max = 100
        mWebView = view.findViewById(R.id.webViewPage) as WebView?
        mWebView?.settings?.javaScriptEnabled = true
        // Setting any WebViewClient makes links open inside this WebView instead of being handed
        // to another app.
        mWebView?.webViewClient = object : WebViewClient() {}
        mWebView?.webChromeClient = CustomWebChromeClient()
        mWebView?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // Only the key-up event is handled, so one back press steps back one page.
                // Returning true consumes the press. Returning false, when there is no history,
                // lets the host handle back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    if (mWebView?.canGoBack()!!) {
                        mWebView?.goBack()
                        return true
                    }
                }
                return false
            }
        })
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.e(tag)
        // The page loads here rather than in onCreate because the WebView only exists once
        // onCreateView has run.
        mWebView?.loadUrl(ApplicationMy.getAppContext().resources.getString(R.string.web_view_url))
    }

    private inner class CustomWebViewClient() : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap) {
            super.onPageStarted(view, url, favicon)
            progressBar?.visibility = View.VISIBLE
            progressBar?.progress = 0
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar?.visibility = View.GONE
            progressBar?.progress = 100
            if (mWebView!=null && mWebView?.progress == 100) {
                mWebView?.visibility = View.VISIBLE
            }
        }

    }

    private inner class CustomWebChromeClient(): WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Each progress report goes to setProgress. For example, 40 shows the bar at 40, and
            // 100 hides it.
            setProgress(newProgress)
            LogUtil.e("setProgress(" + newProgress + ")")
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * The bar stays visible for any value below its maximum and is hidden only when the value
     * equals it. With a maximum of 100, a value of 99 keeps it visible and 100 sets it to GONE.
     */
    fun setProgress(progress: Int) {
        progressBar?.progress = progress
        if (progressBar!=null && progress == progressBar!!.max) {
            progressBar?.visibility = View.GONE
        } else {
            progressBar?.visibility = View.VISIBLE
        }
    }

    fun onButtonPressed(uri: Uri) {
        // Forwards the URI only while a listener is set. onDetach clears it, so calls after
        // detaching do nothing.
        if (listener != null) {
            listener!!.onFragmentInteraction(uri)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference means the fragment no longer points at the listener once it is
        // detached.
        listener = null
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Lets this fragment pass interactions on to the hosting activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * Receives the URI passed to onButtonPressed.
         */
        fun onFragmentInteraction(uri: Uri)
    }
}
