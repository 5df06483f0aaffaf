package dalradex

/**
 * One sync job's input: the model names the handler, data is the job's literal_data.
 */
data class ProcessingContext(val model: String, val data: String?)
