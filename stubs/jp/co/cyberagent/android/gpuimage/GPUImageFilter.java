// Stand-in for the GPUImage renderer's filter base class: no OpenGL here, so a filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
