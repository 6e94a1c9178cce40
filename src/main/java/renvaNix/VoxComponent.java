package renvaNix;

/**
 * Componente que fala: toca() fala o rótulo e depois o conteúdo.
 */
public interface VoxComponent {
	public void toca();
}
