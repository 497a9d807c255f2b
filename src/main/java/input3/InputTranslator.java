package input3;

import blocks.hexa.board.HexaBoard;

import d3.n_2;

import g2.m_2;

import o2.h_2;

// Converts touches on the screen to world coordinates and passes them on to the board.
public class InputTranslator implements m_2 {

	HexaBoard target;
	h_2 viewport;
	n_2 scratch;
	
	public InputTranslator(HexaBoard target, h_2 viewport){
		this.target = target;
		this.viewport = viewport;
		this.scratch = new n_2();
	}
	
	@Override
	public boolean A(int keycode) {
		return false;
	}

	@Override
	public boolean i(int keycode) {
		return false;
	}

	@Override
	public boolean C(char character) {
		return false;
	}

	@Override
	public boolean d(int screenX, int screenY, int pointer, int button) {
		if(pointer == 0){
			scratch.l(screenX,screenY, 0f);
			viewport.c(scratch);
			target.touchDown(scratch.b, scratch.c);
		}
		return false;
	}

	@Override
	public boolean t(int screenX, int screenY, int pointer, int button) {
		if(pointer == 0){
			scratch.l(screenX,screenY, 0f);
			viewport.c(scratch);
			target.touchUp(scratch.b, scratch.c);
		}
		return false;
	}

	@Override
	public boolean h(int screenX, int screenY, int pointer) {
		if(pointer == 0){		
			scratch.l(screenX,screenY, 0f);
			viewport.c(scratch);
			target.touchDragged(scratch.b, scratch.c);
		}
		return false;
	}

	@Override
	public boolean s(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean z(int amount) {
		return false;
	}

}
