// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: a decoded animation (here, with no frames).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
