package com.rentatro.kms.component.web;

/**
 * The same page view as WebViewPortrait; the manifest locks this one to landscape.
 */
public class WebViewLandscape extends WebViewPortrait {
}
