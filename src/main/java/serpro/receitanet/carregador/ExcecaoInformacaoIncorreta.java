package serpro.receitanet.carregador;

/**
 * Indica que uma informação incorreta foi encontrada.
 */
public class ExcecaoInformacaoIncorreta extends ExcecaoCarregador {
	/**
	 * Throwable is Serializable, so this exception is too. The fixed value keeps serialized
	 * instances readable after recompiling, as long as fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor <i>default</i> que instancia o obejto sem usar <code>detailMessage</code>.
	 * 
	 */
	public ExcecaoInformacaoIncorreta() {
		super();
	}

	/**
	 * Construtor que instancia o objeto com uma <code>detailMessage</code>.
	 * 
	 * @param mensagem Mensagem detalhando o erro.
	 */
	public ExcecaoInformacaoIncorreta(String mensagem) {
		super(mensagem);
	}

	/**
	 * Construtor que instancia este objeto com o a mesma <code>detailMessage</code> 
	 * de outra <code>Exception</code>.
	 * 
	 * @param excecaoDeOrigem Exceção de origem.
	 */
	public ExcecaoInformacaoIncorreta(Throwable excecaoDeOrigem) {
		super(excecaoDeOrigem);
	}

	/**
	 * Substitui o construtor derivado de <code>Exception</code> e permite que haja
	 * uma mensagem e uma exceção disparadora.
	 * 
	 * @param mensagem
	 *          Mensagem de erro.
	 * @param throwable
	 *          Exceção disparadora.
	 */
	public ExcecaoInformacaoIncorreta(String mensagem, Throwable throwable) {
		// This class adds no fields. Every constructor hands its arguments straight to
		// ExcecaoCarregador.
		super(mensagem, throwable);
	}
}
