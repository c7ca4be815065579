package serpro.receitanet.carregador;

/**
 * Exceção base das falhas ao carregar a declaração a ser enviada.
 */
public class ExcecaoCarregador extends Exception {
	/**
	 * Identificador de versão da forma serializada desta exceção.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor <i>default</i> que instancia o objeto sem usar <code>detailMessage</code>.
	 * 
	 */
	public ExcecaoCarregador() {
		super();
	}

	/**
	 * Construtor que instancia o objeto com uma <code>detailMessage</code>.
	 * 
	 * @param mensagem Mensagem detalhando o erro.
	 */
	public ExcecaoCarregador(String mensagem) {
		super(mensagem);
	}

	/**
	 * Construtor que instancia este objeto com a mesma <code>detailMessage</code> 
	 * de outra <code>Exception</code>, que é mantida como causa.
	 * 
	 * @param excecaoDeOrigem Exceção de origem.
	 */
	public ExcecaoCarregador(Throwable excecaoDeOrigem) {
		super(excecaoDeOrigem == null ? null : excecaoDeOrigem.getMessage(), excecaoDeOrigem);
	}

	/**
	 * Substitui o construtor derivado de <code>Exception</code> e permite que haja
	 * uma mensagem e uma exceção disparadora.
	 * 
	 * @param mensagem
	 *          Mensagem de erro.
	 * @param excecaoDisparadora
	 *          Exceção disparadora.
	 */
	public ExcecaoCarregador(String mensagem, Throwable excecaoDisparadora) {
		super(mensagem, excecaoDisparadora);
	}
}
