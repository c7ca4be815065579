package serpro.receitanet.carregador;

/**
 * Indica que não existe nenhum arquivo de declaração correspondente à
 * declaração pedida.
 */
public class ExcecaoArquivoNaoEncontrado extends ExcecaoCarregador {
	/**
	 * Throwable is Serializable, so this exception is too. The fixed value keeps serialized
	 * instances readable after recompiling, as long as fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor <i>default</i> que instancia o obejto sem usar <code>detailMessage</code>.
	 * 
	 */
	public ExcecaoArquivoNaoEncontrado() {
		super();
	}

	/**
	 * Construtor que instancia o objeto com uma <code>detailMessage</code>.
	 * 
	 * @param inMessage Mensagem detalhando o erro.
	 */
	public ExcecaoArquivoNaoEncontrado(String inMessage) {
		super(inMessage);
	}

	/**
	 * Construtor que instancia este objeto com o a mesma <code>detailMessage</code> 
	 * de outra <code>Exception</code>.
	 * 
	 * @param inExcecao Exceção de origem.
	 */
	public ExcecaoArquivoNaoEncontrado(Throwable inExcecao) {
		// Only the cause is passed up. Deriving any message is left to ExcecaoCarregador.
		super(inExcecao);
	}

	/**
	 * Substitui o construtor derivado de <code>Exception</code> e permite que haja
	 * uma mensagem e uma exceção disparadora.
	 * 
	 * @param inMessage
	 *          Mensagem de erro.
	 * @param inExcecao
	 *          Exceção disparadora.
	 */
	public ExcecaoArquivoNaoEncontrado(String inMessage,Throwable inExcecao) {
		super(inMessage, inExcecao);
	}
}
