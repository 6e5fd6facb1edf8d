package br.gov.norvara.servlet.timer;

import br.gov.norvara.exception.CDException;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Classe abstrata para implementação de tarefas que possam ser executadas
 * com agendamento por tempo por meio do <code>java.util.Timer</code>.
 * A implementação herda os métodos necessários para operar com o <code>ProgramadorTarefas</code>
 * (que provê uma camada em cima do <code>java.util.Timer</code> e oferece algumas facilidades
 * como, por exemplo, manter o controle do estado da tarefa em tempo de execução, além de facilitar
 * a criação de tarefas agendadas para um horário do dia, por meio do
 * uso da biblioteca joda-time).
 */
public abstract class TarefaProgramavel extends TimerTask {

    private static final Log log = LogFactory.getLog(TarefaProgramavel.class);

    /**
     * Default delay of 1 ms, which becomes 501 ms once the scheduler adds its margin.
     */
    private long tempoEsperaExecucao = 1L;

    private boolean reagendarAposExecucao = false;

    /**
     * Estado indica que a tarefa ainda não foi utilizada, ou seja, ainda não
     * iniciou execução nem foi cancelada.
     *
     * Nota: os estados são combinados bit a bit no campo <i>estado</i>.
     */
    public static int ESTADO_VIRGEM = 1;

    /**
     * Estado indica que a tarefa está em execução.
     */
    public static int ESTADO_EM_EXECUCAO = 2;

    /**
     * Estado indica que a tarefa foi cancelada.
     */
    public static int ESTADO_CANCELADO = 4;

    /**
     * Estado indica que a tarefa foi agendada.
     */
    public static int ESTADO_AGENDADO = 8;

    /**
     * Composição de estados das tarefas programadas
     */
    private int estado = ESTADO_VIRGEM;

    public abstract String getId();

    /**
     * Método que deve ser implementado pela tarefa agendada
     * @throws CDException
     */
    protected abstract void executar() throws CDException;

    /**
     * Runs a task only once: a task no longer in the fresh state raises CDException instead of
     * running executar.
     */
    @Override
    public final void run() {

        try {

            if (isEstadoVirgem()) {

                unsetEstadoVirgem();
                setEstadoEmExecucao();

                // Garante que a tarefa será desagendada após a execução
                setReagendarAposExecucao(false);

                executar();

            } else {
                CDException.dispararExcecao("A tarefa programável " + getId()
                        + " não foi executada porque ela já foi utilizada (não está no estado virgem).");
            }

        } catch (Throwable te) {
            log.error("Ocorreu o erro '" + te.getMessage() + "' do tipo " + te.getClass());
            tratarExcecao(te);
        } finally {
            unsetEstadoEmExecucao();
            // Either asks for a reschedule by id, which creates a new instance, or cancels this
            // task and removes it from the map.
            if (getReagendarAposExecucao()) {
                // Agenda novamente para execução
                ProgramadorTarefas.getInstance().reagendarTarefa(getId());
            } else {
                // termina o agendamento após e execução
                ProgramadorTarefas.getInstance().cancelarTarefa(this);
            }
        }

    }

    /**
     * Método para tratamento de erros ocorridos na execução da tarefa.
     * Este método é invocado pela implementação padrão do método <i>run</i> durante
     * o tratamento de exceções.
     * A exceção ocorrida na implementação do método <i>executar</i> não é
     * repassada ao Timer.
     *
     * @param te
     */
    protected void tratarExcecao(final Throwable te) {
    }

    public boolean getReagendarAposExecucao() {
        return reagendarAposExecucao;
    }

    public void setReagendarAposExecucao(final boolean reagendar) {
        this.reagendarAposExecucao = reagendar;
    }

    public final boolean isEstadoEmExecucao() {
        return (estado & ESTADO_EM_EXECUCAO) == ESTADO_EM_EXECUCAO;
    }

    private void setEstadoEmExecucao() {
        estado |= ESTADO_EM_EXECUCAO;
        unsetEstadoVirgem();
    }

    private void unsetEstadoEmExecucao() {
        estado &= ~ESTADO_EM_EXECUCAO;
        unsetEstadoVirgem();
    }

    public final boolean isEstadoVirgem() {
        return (estado & ESTADO_VIRGEM) == ESTADO_VIRGEM;
    }

    protected void unsetEstadoVirgem() {
        estado &= ~ESTADO_VIRGEM;
    }

    public final boolean isEstadoCancelado() {
        return (estado & ESTADO_CANCELADO) == ESTADO_CANCELADO;
    }

    protected void setEstadoCancelado() {
        estado |= ESTADO_CANCELADO;
        unsetEstadoVirgem();
    }

    public final boolean isEstadoAgendado() {
        return (estado & ESTADO_AGENDADO) == ESTADO_AGENDADO;
    }

    protected void setEstadoAgendado() {
        estado |= ESTADO_AGENDADO;
    }

    public long getTempoEsperaParaPrimeiraExecucao() {
        return tempoEsperaExecucao;
    }

    public long getTempoEsperaParaInicioExecucao() {
        return tempoEsperaExecucao;
    }

    /**
     * Define o tempo para iniciar a execução da tarefa.
     *
     * @param tempoEmMilisegundosDeEsperaParaExecucao
     */
    public void setTempoEsperaParaInicioExecucao(final long tempoEmMilisegundosDeEsperaParaExecucao) {
        this.tempoEsperaExecucao = tempoEmMilisegundosDeEsperaParaExecucao;
    }

    /**
     * Define o tempo para iniciar a execução da tarefa a partir de um <i>LocalTime</i>
     * recebido como parâmetro.
     *
     * <p/>
     * A implementação calcula o delay a partir da hora informada considerando execuções
     * futuras.
     *
     * <p/>
     * Requer o uso da biblioteca joda-time.
     *
     * @param horarioParaIniciarExecucao
     */
    public void setHorarioInicioDaExecucao(final LocalTime horarioParaIniciarExecucao) {

        LocalTime horaAtual = LocalTime.now();

        // Se a hora informada para a execução é anterior à hora atual,
        // então deve ser agendada para a data de amanhã e a hora informada

        if (horarioParaIniciarExecucao.isBefore(horaAtual)) {

            LocalDate hoje = LocalDate.now();

            // Faz a hora informada para ser executada amanhã
            LocalDateTime amanhaNaHoraDaExecucao = hoje.plusDays(1).toLocalDateTime(horarioParaIniciarExecucao);

            // Faz a hora atual para hoje
            LocalDateTime agora = hoje.toLocalDateTime(horaAtual);

            // Calcula o tempo em milisegundos desde agora até a hora de amanhã
            tempoEsperaExecucao = amanhaNaHoraDaExecucao.toDateTime().getMillis() - agora.toDateTime().getMillis();

        } else {

            // Como a hora informada não é anterior à hora atual
            // a diferença entre as horas pode/deve ser utilizada para definir
            // o tempo para execução da tarefa

            tempoEsperaExecucao = horarioParaIniciarExecucao.getMillisOfDay() - horaAtual.getMillisOfDay();
        }

    }

    /**
     * Método utilizado para cancelar a execução da tarefa.
     * A implementação do método faz o cancelamento chamando o método cancel da
     * superclasse TimerTask.
     * Caso seja necessário implementar algum tipo de tratamento adicional no cancelamento, o
     * recomendado é a implementação do método <i>executarAposCancelarAgendamento</i> que será
     * executado após o cancelamento.
     */
    public final void cancelar() {
        // Runs only once: repeated calls do not run the hook again.
        if (!isEstadoCancelado()) {
            setEstadoCancelado();
            cancel();
            executarAposCancelarAgendamento();
        }
    }

    /**
     * Pode ser implementado pela implementação da tarefa para fazer algum tipo
     * específico de processamento após o cancelamento.
     */
    protected void executarAposCancelarAgendamento() {
        // Implementação padrão vazia
    }

}
