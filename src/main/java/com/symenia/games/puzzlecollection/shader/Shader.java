/*
 * GLSL source for 2D geometry in per-vertex colours: the vertex stage places a_position at z 0
 * through u_projTrans and passes a_color on, and the fragment stage outputs the interpolated
 * colour.
 */
package com.symenia.games.puzzlecollection.shader;

public class Shader {
	 public static final String vertexShader =
			 "//our attributes\n"+
			 "attribute vec2 a_position;\n"+
			 "attribute vec4 a_color;\n\n"+
			 "//our camera matrix\n"+
			 "uniform mat4 u_projTrans;\n\n"+
			 "//send the color out to the fragment shader\n"+
			 "varying vec4 vColor;\n\n"
			 + "void main() {\n"+
			 "    vColor = a_color;\n"+
			 "    gl_Position = u_projTrans * vec4(a_position.xy, 0.0, 1.0);\n"+
			 "}";
	
	
	 /**
	  * The precision line compiles only under OpenGL ES, where fragment shaders need a default
	  * float precision.
	  */
	 public static final String fragmentShader = 
		 "#ifdef GL_ES\n"
		+"precision mediump float;\n"
		+"#endif\n\n"

		+"//input from vertex shader\n"
		+"varying vec4 vColor;\n\n"

		+"void main() {\n"
		+"    gl_FragColor = vColor;\n"
		+"}";
}
