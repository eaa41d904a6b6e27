/*
 * Stand-in, not the real thing: the base of the SDK's pages, an obfuscated fragment library. It hands
 * on to the platform's android.app.Fragment: the framework's calls reach the obfuscated names, and
 * each obfuscated name's default is the framework's own, so a page may override or call either.
 */
package a.a.a.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends Fragment {

    @Override
    public void onAttach(Context context) {
        A(context);
    }

    public void A(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return F(inflater, container, savedInstanceState);
    }

    public View F(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        x(savedInstanceState);
    }

    public void x(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        S();
    }

    public void S() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        y(requestCode, resultCode, data);
    }

    public void y(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        R(requestCode, permissions, grantResults);
    }

    public void R(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Activity b() {
        return getActivity();
    }

    public Resources k() {
        return getResources();
    }

    public Context f() {
        return getContext();
    }

    public Context getHostContext() {
        return getContext();
    }

    public LayoutInflater getInflater(Bundle savedInstanceState) {
        return getLayoutInflater();
    }

    public void s0(Intent intent) {
        startActivity(intent);
    }

    public void t0(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
